/*
 * Stand-in for the app framework's (com.huang.frame) container: get(type) answers with the bound
 * implementation, else a new object of the type itself; @Inject fields are filled the same way.
 */
package com.huang.frame.ioc;

import com.huang.frame.ioc.annotation.Inject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class IocContainer {

	private static final IocContainer share = new IocContainer();
	private final Map<Class<?>, Instance> bindings = new HashMap<Class<?>, Instance>();

	public static IocContainer getShare() {
		return share;
	}

	synchronized void register(Class<?> type, Instance instance) {
		bindings.put(type, instance);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> type) {
		Instance instance;
		synchronized (this) {
			instance = bindings.get(type);
		}
		return (T) (instance != null ? instance.get() : create(type));
	}

	Object create(Class<?> clazz) {
		try {
			Object object = clazz.getDeclaredConstructor().newInstance();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(Inject.class)) {
						field.setAccessible(true);
						field.set(object, get(field.getType()));
					}
				}
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + clazz.getName(), e);
		}
	}
}
