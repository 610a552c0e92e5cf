package com.norrerix.gps_kotlin.update.converter;

import java.util.LinkedHashMap;

import retrofit2.Converter;

/**
 * Supplies the named converter factories used by {@link CompositeConverterFactory}.
 */
public abstract class CompositeConverterAdapter {

	/**
	 * Called on every converter lookup and must not return null; insertion order sets fallback
	 * priority.
	 */
	public abstract LinkedHashMap<String, Converter.Factory> createFactoryMap();

	public String getDefaultFactoryKey(){
		return "default";
	}


}
