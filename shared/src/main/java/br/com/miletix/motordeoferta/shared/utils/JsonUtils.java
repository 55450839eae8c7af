/*
 * Converts between JSON and Model, ListModel or other objects. Writing uses Gson with Date
 * adapters and null fields kept, reading a class uses Gson, and reading a Model uses Jackson. A
 * new Gson or ObjectMapper is built on each call, and any failure is rethrown as Gson's
 * JsonParseException carrying only the original message, so the cause's stack trace is lost.
 */
package br.com.miletix.motordeoferta.shared.utils;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;

import java.util.Date;
import java.util.HashMap;

public class JsonUtils {
	

    private static JsonSerializer<Date> serDate = (src, typeOfSrc, context) -> null;

    /**
     * Reads a Date from a JSON number of epoch milliseconds, e.g. 1000 gives one second after the
     * Unix epoch.
     */
    private static JsonDeserializer<Date> deserDate = (json, typeOfT, context) -> (json == null) ? null : new Date(json.getAsLong());

	private JsonUtils() {
		// NOOP
	}

	public static String toJson(Model model) {
		try {
			Gson gson = getGson();
			return gson.toJson(model);
		} catch (Exception e) {
			throw new JsonParseException(e.getMessage());
		}
	}

	public static String toJson(ListModel list) {
		try {
			Gson gson = getGson();

			return gson.toJson(list);

		} catch (Exception e) {
			throw new JsonParseException(e.getMessage());
		}
	}

	public static <T> String toJson(T obj) {
		try {
			Gson gson = getGson();

			return gson.toJson(obj);

		} catch (Exception e) {
			throw new JsonParseException(e.getMessage());
		}
	}

	private static Gson getGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, serDate);
		gsonBuilder.registerTypeAdapter(Date.class, deserDate);
		// Without serializeNulls Gson drops null entries; with it a Model holding "a" mapped to
		// null writes as {"a":null}.
		gsonBuilder.serializeNulls();
		return gsonBuilder.create();
	}

	/**
	 * Uses a Gson with the Date deserializer, so Date fields are read from epoch milliseconds.
	 */
	public static <T> T toClass(String json, Class<T> clazz) {
		try {
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, deserDate).create();
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			throw new JsonParseException(e.getMessage());
		}
	}

	public static Model toModel(String json) {
		if (json == null || (json != null && json.isEmpty())) {
			return null;
		} else {
			// Jackson returns nested objects as LinkedHashMap and arrays as ArrayList, which
			// Model.getModel and getListModel convert on read; top-level JSON that is not an
			// object, such as [1], throws.
			final ObjectMapper mapper = new ObjectMapper();
			try {

				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashmap = mapper.readValue(json, HashMap.class);
				Model model = Models.newModel();
				model.putAll(hashmap);
				return model;
			} catch (Exception e) {
				throw new JsonParseException(e.getMessage());
			}

		}

	}

}
