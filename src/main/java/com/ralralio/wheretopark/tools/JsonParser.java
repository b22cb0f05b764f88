package com.ralralio.wheretopark.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * JSON 转 bean: each key goes to the bean's public field of the same name. A String field takes
 * any value as text (a nested object or array as its JSON text, JSON null as "null"); int, long,
 * float and double fields take numbers, or text holding one. Blank or broken input gives an
 * empty bean or an empty list.
 */
public class JsonParser {

	public static <T> T JsonToBean(String json, Class<T> clazz) {
		if (json != null && json.trim().length() > 0) {
			try {
				return JsonToBean(new JSONObject(json), clazz);
			} catch (JSONException e) {
				MyLog.w("JsonParser", e.getMessage());
			}
		}
		return newBean(clazz);
	}

	public static <T> T JsonToBean(JSONObject jo, Class<T> clazz) {
		T bean = newBean(clazz);
		if (jo == null) {
			return bean;
		}
		for (Field field : clazz.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !jo.has(field.getName())) {
				continue;
			}
			Object value = jo.opt(field.getName());
			Class<?> type = field.getType();
			try {
				if (type == String.class) {
					field.set(bean, value == JSONObject.NULL ? "null" : value.toString());
				} else if (value != JSONObject.NULL) {
					BigDecimal number = new BigDecimal(value.toString().trim());
					if (type == int.class || type == Integer.class) {
						field.set(bean, number.intValue());
					} else if (type == long.class || type == Long.class) {
						field.set(bean, number.longValue());
					} else if (type == float.class || type == Float.class) {
						field.set(bean, number.floatValue());
					} else if (type == double.class || type == Double.class) {
						field.set(bean, number.doubleValue());
					}
				}
			} catch (NumberFormatException e) {
				MyLog.w("JsonParser", field.getName() + " is not a number: " + value);
			} catch (IllegalAccessException e) {
				MyLog.w("JsonParser", e.getMessage());
			}
		}
		return bean;
	}

	/** A JSON array of objects as beans; an entry that is not an object stays null. */
	public static <T> ArrayList<T> JsonToArrayList(String json, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		if (json == null || json.trim().length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				list.add(jo == null ? null : JsonToBean(jo, clazz));
			}
		} catch (JSONException e) {
			MyLog.w("JsonParser", e.getMessage());
		}
		return list;
	}

	private static <T> T newBean(Class<T> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor", e);
		}
	}
}
