/*
 * Deserializes JSON into the type argument declared by a concrete subclass, e.g. new
 * JsonParser<Foo>() {}, using one Gson instance shared by all parsers. fromJson logs any failure
 * and returns null.
 */
package com.samsung.android.weather.network.v1.response;

import com.google.gson.Gson;
import com.samsung.android.weather.common.base.utils.SLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonParser <T> {

	private static Gson smGson; 
	
	static {
		smGson = new Gson();
	}
	
	// Generic Super Class Type 을 가져온다.
	private Type mGenericSuperClass = null;

	protected JsonParser() {
		// Captures the subclass's generic superclass. If the subclass gives no type argument, this
		// is a plain Class, so the ParameterizedType cast in fromJson throws and null is returned.
		mGenericSuperClass = getClass().getGenericSuperclass();
	}

	/**
	 * String을 Class로 변환한다.
	 */
	public T fromJson(String json) {
		T clazz = null;
		try {
			Type type = ((ParameterizedType) mGenericSuperClass).getActualTypeArguments()[0];
			clazz = (T)smGson.fromJson(json, type);
		} catch (Exception e) {
			SLog.e("JsonParser", e.getMessage(), e);
		}

		return clazz;
	}
	
	/**
	 * Class를 String으로 Json Format의 String으로 변환한다.
	 */
	private String toJson(Object object)
	{
		String json = null;
		try {
			Type type = ((ParameterizedType)mGenericSuperClass).getActualTypeArguments()[0];
			json = smGson.toJson(object, type);
		} catch (Exception e) {
			SLog.e("JsonParser", e.getMessage(), e);
		}
		
		return json;
	}
}
