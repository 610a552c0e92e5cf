/*
 * Registers a Gson JSON converter under gson and a Simple XML converter under xml, and makes gson
 * the default so unannotated calls parse JSON.
 */
package com.norrerix.gps_kotlin.update.converter;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class UqConverterAdapter extends CompositeConverterAdapter {
	private Gson gson;

	public UqConverterAdapter(Gson gson) {
		this.gson = gson;
	}

	@Override
	public LinkedHashMap<String, Converter.Factory> createFactoryMap() {
		// Because of insertion order, gson comes before xml, so it is also tried first when a key
		// is unknown.
		return new LinkedHashMap<String, Converter.Factory>() {
			{
				put("gson", GsonConverterFactory.create(gson));
				put("xml", SimpleXmlConverterFactory.create());
			}
		};
	}

	@Override
	public String getDefaultFactoryKey() {
		return "gson";
	}
}
