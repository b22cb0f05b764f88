/*
 * Builds string-keyed parameter maps through a chainable MapBuilder, optionally passing values
 * through a ValueFix taken from the IocContainer, and can copy the result into a JSONObject.
 */
package com.ralralio.wheretopark.net;

import android.text.TextUtils;

import com.huang.frame.adapter.ValueFix;
import com.huang.frame.ioc.IocContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Parameter {

	public static <V> MapBuilder<V> createBuilder() {
		return new MapBuilder<V>();
	}

	public static class MapBuilder<V> {

		private Map<String, V> params;
		private ValueFix fixer;
		
		public MapBuilder() {
			params = new HashMap<String, V>();
			
			// The container may hold no ValueFix; the rule-based buildParam then stores nothing
			// for that key.
			fixer = IocContainer.getShare().get(ValueFix.class);
		}

		protected MapBuilder<V> self() {
			return this;
		}

		public MapBuilder<V> buildParam(String key, V value) {
			params.put(key, value);
			return this;
		}
		
		public MapBuilder<V> buildParam(String key, V value,String rule) {
			// The value is stored only when its text is non-empty, a fixer exists and a rule is
			// given; otherwise the key is skipped rather than stored raw, and a null value fails
			// on toString.
			if(!TextUtils.isEmpty(value.toString()) && fixer != null && !TextUtils.isEmpty(rule)){
				params.put(key, (V) fixer.fix(value, rule));
			}
			return this;
		}		
		
		@Deprecated
		public JSONObject buildJSON() {
			// An empty builder throws NullPointerException instead of producing an empty object.
			if(params == null || params.isEmpty()){
				throw new NullPointerException("构建参数不能为空");
			}
			JSONObject jo = new JSONObject();
			try {
				for(String key : params.keySet()){
					jo.put(key.toString(), params.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jo;
		}

		public Map<String, V> buildMap() {
			// Returns the builder's own map, so later buildParam calls still change what the
			// caller holds.
			return params;
		}
	}
}
