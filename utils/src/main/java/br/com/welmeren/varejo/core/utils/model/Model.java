package br.com.welmeren.varejo.core.utils.model;

import br.com.welmeren.varejo.core.utils.JsonUtils;
import br.com.welmeren.varejo.core.utils.LoggerHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * String-keyed map with typed getters. Conversion failures are logged and return null, except
 * getBoolean, which returns false.
 */
public class Model extends HashMap<String, Object> {

    private static final long serialVersionUID = 7463574120452507171L;

    private static final String ERRO_OBTER_PARAMETRO = "Erro ao obter parâmetro.";

    /**
     * Obter um string de um mapa
     *
     * @param key
     * @return String
     */
    public String getString(final String key) {
        // Any value is read through toString. A missing key or null value gives null.
        return Optional.ofNullable(get(key)).map(o -> o.toString()).orElse(null);
    }

    /**
     * Obter um boolen de um mapa
     *
     * @param key
     * @return boolean
     */
    public Boolean getBoolean(final String key) {
        try {
            // Only "true", in any case, gives true. A missing key or any other text gives false.
            return Boolean.valueOf(getString(key));
        } catch (final Exception e) {
            LoggerHelper.error(Model.class, ERRO_OBTER_PARAMETRO, e);
            return false;
        }
    }

    /**
     * Obter um Long do mapa
     *
     * @param key
     * @return Long
     */
    public Long getLong(final String key) {
        try {
            // Parsing goes through the text, so a missing key or a value like 1.5 is logged as an
            // error and returns null.
            return Long.valueOf(getString(key));
        } catch (final Exception e) {
            LoggerHelper.error(Model.class, ERRO_OBTER_PARAMETRO, e);
            return null;
        }
    }

    /**
     * Obter um float do mapa
     *
     * @param key
     * @return float
     */
    public Float getFloat(final String key) {
        try {
            return Float.valueOf(getString(key));
        } catch (final Exception e) {
            LoggerHelper.error(Model.class, ERRO_OBTER_PARAMETRO, e);
            return null;
        }
    }

    /**
     * Obter um Integer de um mapa
     *
     * @param key
     * @return Integer
     */
    public Integer getInteger(final String key) {
        try {
            return Integer.valueOf(getString(key));
        } catch (final Exception e) {
            LoggerHelper.error(Model.class, ERRO_OBTER_PARAMETRO, e);
            return null;
        }
    }

    /**
     * Obter um BigDecimal de um mapa
     *
     * @param key
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal(final String key) {
        try {
            // The scale follows the text: "0.10" gives scale 2, while a Double 0.1 gives "0.1".
            return new BigDecimal(this.getString(key));
        } catch (final Exception e) {
            LoggerHelper.error(Model.class, ERRO_OBTER_PARAMETRO, e);
            return null;
        }
    }

    /**
     * Obter um model de um mapa
     *
     * @param key
     * @return Model
     */
    public Model getModel(final String key) {
        Object objectModel = get(key);
        // A map read from JSON becomes a Model and is stored back under the key. Later calls
        // return the same instance, and changes to it stay in this map.
        if (objectModel instanceof java.util.LinkedHashMap) {
            Model result = Models.newModel();
            result.putAll((LinkedHashMap) objectModel);
            this.replace(key, result);
            return result;
        } else if (objectModel instanceof java.lang.String) {
            // A string is parsed as JSON on every call and is not stored back. An empty string
            // gives null.
            return JsonUtils.toModel(objectModel.toString());
        } else {
            // A missing key gives null. Any other non-Model value throws ClassCastException.
            return (Model) objectModel;
        }
    }

    /**
     * método que retorna o elemento do model como um model
     * 
     * @param key
     * @return Model
     */
    public Model getAsModel(String key) {
        // Unlike getModel, nothing is written back. Only a LinkedHashMap (a JSON object) is
        // copied; any other value, a Model included, is wrapped under its own key: "x" holding 5
        // gives {x=5}.
        final Object objectModel = get(key);
        if (objectModel instanceof java.util.LinkedHashMap) {
            Model result = Models.newModel();
            result.putAll((LinkedHashMap) objectModel);
            return result;
        } else {
          final Model m = Models.newModel();
          m.put(key, objectModel);
          return m;
        }
    }

    /**
     * Substitui o valor da chave e retorna o próprio model
     *
     * @param key, value
     * @return model
     */
    private Model replace(String key, Model value) {
        put(key, value);
        return this;
    }

    /**
     * Obter uma Lista de Objeto Model de um mapa
     *
     * @param key
     * @return ListModel
     */
    public ListModel getListModel(final String key) {
        final Object list = this.get(key);

        // A plain ArrayList is rebuilt. Maps become Models, other elements are parsed as JSON
        // text, and null elements are dropped.
        if (list instanceof ListModel) {
            return (ListModel) list;
        } else if (list instanceof ArrayList) {
            java.util.ArrayList<?> arrayListModel = (java.util.ArrayList<?>) list;
            final ListModel listModel = Models.newListModel();

            for (final Object obj : arrayListModel) {
                if (obj != null) {
                    if (obj instanceof LinkedHashMap) {
                        final LinkedHashMap<?, ?> linkedHashMap = (LinkedHashMap<?, ?>) obj;
                        final Model m = Models.newModel();
                        final Set<?> set = linkedHashMap.entrySet();
                        final Iterator<?> i = set.iterator();
                        while (i.hasNext()) {
                            final Map.Entry me = (Map.Entry) i.next();
                            m.put(me.getKey().toString(), me.getValue());
                        }
                        listModel.add(m);
                    } else {
                        Model newModel = JsonUtils.toModel(obj.toString());
                        listModel.add(newModel);
                    }
                }
                // The rebuilt list is stored back, so later calls take the ListModel branch. An
                // empty list is never stored, so each call returns a new empty ListModel.
                this.put(key, listModel);
            }

            return listModel;
        } else {
            // A missing key gives null. Any other type throws ClassCastException.
            return (ListModel) list;
        }
    }

    /**
     * Obter um objeto Date de um mapa
     *
     * @param key
     * @return Date
     */
    public Date getDate(final String key) {
        final Object obj = this.get(key);
        if (obj == null) {
            return null;
        }
        try {
            if (obj instanceof Date) {
                return (Date) obj;
            }

            // Only Long is accepted. An Integer or other number gives null.
            if (obj instanceof Long) {
                return new Date((Long) obj);
            }
            if (obj instanceof String) {
                // Text must be epoch milliseconds. Text that does not parse gives null.
                long time = Long.parseLong(obj.toString());
                return new Date(time);
            }
            return null;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Método para copiar o conteúdo de uma segunda Model para outra
     *
     * @param sourceModel
     * @param sourceKey
     * @param key
     */
    public Model copy(final Model sourceModel, final String sourceKey, final String key) {
        // A missing source key writes null under the target key.
        this.put(key, sourceModel.get(sourceKey));
        return this;
    }

    /**
     * Método para copiar o conteúdo de uma segunda Model para outra
     *
     * @param sourceModel
     * @param key
     */
    public Model copy(final Model sourceModel, final String key) {
        this.copy(sourceModel, key, key);
        return this;
    }

    /**
     * Método para copiar o conteúdo de uma segunda Model para outra
     *
     * @param sourceModel
     */
    public Model copy(final Model sourceModel) {
        // Shallow copy that overwrites existing keys with the source's values.
        this.putAll(sourceModel);
        return this;
    }
}
