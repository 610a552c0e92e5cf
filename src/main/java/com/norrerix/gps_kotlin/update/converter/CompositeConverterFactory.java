/*
 * Chooses which Retrofit response converter handles each call. It reads a key from the method's
 * ResponseConverter annotation and looks it up in a map of named factories supplied by a
 * CompositeConverterAdapter. Without the annotation, or when the annotation keeps its default
 * value, the adapter's default key is used. When the key is not in the map, every factory is tried
 * in map order until one returns a converter.
 */
package com.norrerix.gps_kotlin.update.converter;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Picks a response converter by the key given in {@link ResponseConverter},
 * falling back to the adapter's default key.
 */

public class CompositeConverterFactory extends Converter.Factory {

	private final CompositeConverterAdapter converterAdapter;


	private CompositeConverterFactory(CompositeConverterAdapter converterAdapter) {
		if (converterAdapter == null) throw new NullPointerException("converterAdapter == null");
		this.converterAdapter = converterAdapter;
	}

	public static CompositeConverterFactory create(CompositeConverterAdapter converterAdapter) {
		return new CompositeConverterFactory(converterAdapter);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// The adapter is asked for its map and its default key on every converter lookup, and a
		// null from either throws.
		LinkedHashMap<String, Converter.Factory> factoryMap = converterAdapter.createFactoryMap();
		if (factoryMap == null)
			throw new NullPointerException("createFactoryMap() return null");
		String defFactoryKey = converterAdapter.getDefaultFactoryKey();
		if (defFactoryKey == null)
			throw new NullPointerException("getDefaultFactoryKey() return null");

		// Returning null lets Retrofit move on to its next registered converter factory.
		if (factoryMap.size() == 0) return null;

		ResponseConverter converterAnnotation = null;
		for (Annotation annotation : annotations) {
			if (annotation instanceof ResponseConverter) {
				converterAnnotation = (ResponseConverter) annotation;
				break;
			}
		}

		String keyOfConverterFactory;
		// Example with UqConverterAdapter: @ResponseConverter("xml") selects the xml factory,
		// while no annotation or a bare @ResponseConverter falls to its default key, gson.
		if (converterAnnotation != null && !TextUtils.equals("default", converterAnnotation.value())) {
			keyOfConverterFactory = converterAnnotation.value();
		} else {
			keyOfConverterFactory = defFactoryKey;
		}

		if (!factoryMap.containsKey(keyOfConverterFactory)) {
			return anyResponseBodyConverter(factoryMap, type, annotations, retrofit);
		} else {
			Converter.Factory converterFactory = factoryMap.get(keyOfConverterFactory);
			return converterFactory.responseBodyConverter(type, annotations, retrofit);
		}
	}

	/**
	 * Copying the values into an ArrayList keeps the LinkedHashMap insertion order, so the first
	 * factory that was registered gets the first chance.
	 */
	private Converter<ResponseBody, ?> anyResponseBodyConverter(HashMap<String, Converter.Factory> factoryMap, Type type, final Annotation[] annotations, Retrofit retrofit) {
		List<Converter.Factory> factories = new ArrayList<>(factoryMap.values());
		Converter<ResponseBody, ?> converter;
		for (int i = 0, count = factories.size(); i < count; i++) {
			Converter.Factory factory = factories.get(i);
			converter = factory.responseBodyConverter(type, annotations, retrofit);
			if (converter != null)
				return converter;
		}
		return null;
	}
}
