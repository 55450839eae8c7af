/*
 * Holds loosely typed values by string key, such as maps parsed by JsonUtils.toModel, and converts
 * them on read. The scalar getters go through getString and return null on a missing or unparsable
 * value instead of throwing; getBoolean returns false instead. getModel and getListModel turn raw
 * LinkedHashMap and ArrayList values into Model and ListModel and store them back under the key,
 * so later reads share one instance.
 */
package br.com.miletix.motordeoferta.shared.server;

import br.com.miletix.motordeoferta.shared.utils.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Model extends HashMap<String, Object> {

	private static final String ERRO_OBTER_PARAMETRO = "Erro ao obter parâmetro.";

	private static final long serialVersionUID = 7463574120452507171L;
	
	private static final Logger log = Logger.getLogger(Model.class.getCanonicalName());

	public String getString(String key) {
		final Object object = get(key);
		if (object != null) {
			return object.toString();
		}
		return null;
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any case; a missing key or text such as "1"
	 * gives false.
	 */
	public Boolean getBoolean(String key) {
		try {
			return Boolean.valueOf(getString(key));
		} catch (Exception e) {//NOSONAR
			log.log(Level.SEVERE, ERRO_OBTER_PARAMETRO, e);
			// Not available
			return false;
		}
	}
	
	/**
	 * Objetivo: Retornar o parâmetro como Long
	 * @param key
	 * @return
	 */
	public Long getLong(String key) {
		// A missing key passes null to Long.valueOf, which throws, so absence is logged as SEVERE
		// like bad text; "12.5" also gives null.
		try {
			return Long.valueOf(getString(key));
		} catch (Exception e) {//NOSONAR
			log.log(Level.SEVERE, ERRO_OBTER_PARAMETRO, e);
			// Not available
			return null;
		}
	}

	public Float getFloat(String key) {
		try {
			return Float.valueOf(getString(key));
		} catch (Exception e) {//NOSONAR
			log.log(Level.SEVERE, ERRO_OBTER_PARAMETRO, e);
			// Not available
			return null;
		}
	}

	public Integer getInteger(String key) {
		try {
			return Integer.valueOf(getString(key));
		} catch (Exception e) {//NOSONAR
			log.log(Level.SEVERE, ERRO_OBTER_PARAMETRO, e);
			// Not available
			return null;
		}
	}

	public BigDecimal getBigDecimal(String key) {
		try {
			return new BigDecimal(getString(key));
		} catch (Exception e) {//NOSONAR
			log.log(Level.SEVERE, ERRO_OBTER_PARAMETRO, e);
			// Not available
			return null;
		}
	}

	/**
	 * A LinkedHashMap is copied into a new Model and stored back, so edits to the result stay in
	 * this map; a String is parsed as JSON on each call and not stored; null returns null and
	 * other types throw ClassCastException.
	 */
	public Model getModel(String key) {
		Object objectModel = get(key);
		if (objectModel instanceof LinkedHashMap) {
			final Model result = Models.newModel();
			result.putAll((LinkedHashMap<String,?>) objectModel);
			replace(key, result);
			return result;
		} else if (objectModel instanceof String) {
			return  JsonUtils.toModel(objectModel.toString());
		} else { 
			return (Model) objectModel;
		}
	}
	
	/**
	 * Objetivo: Retornar o valor como um novo Model, sem alterar este Model.
	 * Se o valor não for um mapa, ele é colocado no novo Model sob a mesma chave.
	 * @param key
	 * @return
	 */
	public Model getAsModel(String key) {
		Object objectModel = get(key);
		
		// Model needs its own test because it extends HashMap, not LinkedHashMap; the copy is
		// shallow, so nested values stay shared.
		if ( objectModel instanceof LinkedHashMap || objectModel instanceof Model ) {
			final Model result = Models.newModel();
			result.putAll((Map<String,?>) objectModel);
			return result;
		} else {
			Model m = Models.newModel();
			m.put(key, objectModel);
			return m;
		}
	}
	
	/**
	 * Unlike the inherited HashMap.replace, this overload puts even when the key is absent;
	 * getModel's call picks it because a Model argument matches it more specifically.
	 */
	private Model replace(String key, Model value) {
		put(key, value);
    	return this;
    }
	
	public ListModel getListModel(String key) {
		Object list = get(key);
		if (list instanceof ListModel) {
			return (ListModel) list;
		} else if (list instanceof ArrayList<?>) {
			@SuppressWarnings("rawtypes")
			ArrayList rawList = (ArrayList) list;
			ListModel listModel = Models.newListModel();
			@SuppressWarnings("rawtypes")
			Iterator iterator = rawList.iterator();
			while(iterator.hasNext()) {
				Object obj = iterator.next();
				// Null elements are dropped, so the converted list can be shorter.
				if(obj != null) {
					if (obj instanceof LinkedHashMap) {
						LinkedHashMap<?,?> linkedHashMap = (LinkedHashMap<?,?>) obj;
						final Model m = Models.newModel();
						@SuppressWarnings("rawtypes")
						Set set = linkedHashMap.entrySet();
						@SuppressWarnings("rawtypes")
						Iterator iteratorObject = set.iterator();
						while(iteratorObject.hasNext()) {
							@SuppressWarnings("unchecked")
							Map.Entry<Object,Object> obj1 = (Map.Entry<Object,Object>) iteratorObject.next();
							
							m.put(obj1.getKey().toString(), obj1.getValue());
						}
						listModel.add(m);
					} else {
						// Non-map elements are read as JSON text; an empty string becomes a null
						// entry and text that is not a JSON object throws JsonParseException.
						Model newModel = JsonUtils.toModel(obj.toString());
						listModel.add(newModel);
					}
				}
				
				put(key, listModel);
			}
			return listModel;
		} else {
			return (ListModel) list;
		}
	}

	/**
	 * Accepts a Date, a Long, or numeric text as epoch milliseconds; any other type, such as an
	 * Integer, returns null.
	 */
	public Date getDate(String key) {
		Object obj = get(key);
		if (obj == null) {
			return null;
		}
		try {
			if (obj instanceof Date) {
				return (Date) obj;
			} else if (obj instanceof Long) {
				return new Date(((Long) obj).longValue());
			} else if (obj instanceof String) {
				// Text must be epoch milliseconds. Text that does not parse gives null.
				long time = Long.parseLong(obj.toString());
				return new Date(time);
			}

		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Copies the value even when the source lacks the key, leaving key mapped to null.
	 */
	public Model copy(Model sourceModel, String sourceKey, String key) {
		put(key, sourceModel.get(sourceKey));
		return this;
	}

	public Model copy(Model sourceModel, String sourceKey) {
		copy(sourceModel, sourceKey, sourceKey);
		return this;
	}

	public Model copy(Model sourceModel) {
		this.putAll(sourceModel);
		return this;
	}

}
