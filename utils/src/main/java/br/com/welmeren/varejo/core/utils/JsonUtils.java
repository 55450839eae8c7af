package br.com.welmeren.varejo.core.utils;

import br.com.welmeren.varejo.core.utils.model.ListModel;
import br.com.welmeren.varejo.core.utils.model.Model;
import br.com.welmeren.varejo.core.utils.model.Models;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;

import java.util.Date;
import java.util.HashMap;

/**
 * Converter objetos para Json
 */
public class JsonUtils {

    /**
     * Every Date is written as JSON null. Because of serializeNulls the key still appears.
     */
    private static JsonSerializer<Date> serDate = (src, typeOfSrc, context) -> null;

    /**
     * Reads a Date from epoch milliseconds. A non-numeric value fails inside getAsLong.
     */
    private static JsonDeserializer<Date> deserDate =
            (json, typeOfT, context) -> json == null ? null : new Date(json.getAsLong());

    private JsonUtils() {
        // construtor privado
    }

    /**
     * Converter objeto Model para Json
     *
     * @param model
     * @return json
     */
    public static String toJson(final Model model) {
        try {
            Gson gson = getGson();
            return gson.toJson(model);
        } catch (final Exception e) {
            // Any failure becomes a JsonParseException that carries only the original message, not
            // its cause.
            throw new JsonParseException(e.getMessage());
        }
    }

    /**
     * Converter objeto ListModel para Json
     *
     * @param list
     * @return json
     */
    public static String toJson(final ListModel list) {
        try {
            final Gson gson = getGson();
            return gson.toJson(list);
        } catch (final Exception e) {
            throw new JsonParseException(e.getMessage());
        }
    }

    /**
     * Montar objeto gson com os adaptadores de date
     *
     * @return Gson gson
     */
    private static Gson getGson() {
        // A new Gson is built on every call. Only the toJson methods use it.
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, serDate);
        gsonBuilder.registerTypeAdapter(Date.class, deserDate);
        // Null fields are written as explicit null keys instead of being dropped.
        gsonBuilder.serializeNulls();
        return gsonBuilder.create();
    }

    /**
     * Converter Json para as classes desejadas
     *
     * @param json
     * @param clazz
     * @return objeto convertido
     */
    public static <T> T toClass(final String json, final Class<T> clazz) {
        try {
            // Gson with the date deserializer, so Date fields are read from epoch milliseconds.
            final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, deserDate).create();
            return gson.fromJson(json, clazz);
        } catch (final Exception e) {
            throw new JsonParseException(e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public static Model toModel(final String json) {
        // A null or empty string returns null, not an empty Model.
        if (json != null && !json.isEmpty()) {
            final ObjectMapper mapper = new ObjectMapper();
            HashMap<String, Object> hashmap;
            try {
                // Jackson reads nested objects as LinkedHashMap and arrays as ArrayList.
                // Model.getModel and getListModel convert these when they are read.
                hashmap = mapper.readValue(json, HashMap.class);
                Model model = Models.newModel();
                model.putAll(hashmap);
                return model;
            } catch (final Exception e) {
                throw new JsonParseException(e.getMessage());
            }
        }
        return null;
    }
}
