package br.com.miletix.motordeoferta.domain.framework.util;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoValorMultiploDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Static helpers for ListModel, Model and product DTO lists; the private constructor keeps the
 * class from being instantiated.
 */
public class Utils {

    public static final String SALT = "SALT_PLACEHOLDER";

    private Utils() {}

    /**
     * Método para gerar o MD5 de uma String
     *
     * @param plainText texto a ser hasheado
     *
     * @return String - hash MD5
     *
     * @see MessageDigest#update(byte[], int, int)
     * @see MessageDigest#digest()
     * @see String#format(String, Object...)
     */
    public static String getMD5(String plainText) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // The hash covers all bytes of the platform-default encoding.
            final byte[] bytes = plainText.getBytes();
            m.update(bytes, 0, bytes.length);

            // Leading zero nibbles are padded, so the hex result is always 32 characters.
            return String.format("%032x", new BigInteger(1, m.digest()));

        } catch (NoSuchAlgorithmException e) {
            LoggerHelper.error(Utils.class,e);
            // An empty string is returned only when the runtime has no MD5 provider.
            return "";
        }
    }

    /**
     *
     * @param itens
     * @return retorna uma string com os itens da lista separados por virgula
     * ex: 1, 2, 3, 4, 5
     */
    public static String getCodigoComandoIn(List<String> itens, boolean entreAspas) {
        final StringBuilder retorno = new StringBuilder("");
        final String aspas = entreAspas ? "'" : "";

        for (String codigo : itens) {
            // aspas simples internas são duplicadas para não encerrar o literal
            final String valor = entreAspas && codigo != null ? codigo.replace("'", "''") : codigo;
            retorno.append(aspas).append(valor).append(aspas).append(", ");
        }

        // The length is taken before trim. For example, ["1","2"] builds "1, 2, " (6), which trims
        // to "1, 2," and is cut at 4 to "1, 2". With quotes it gives "'1', '2'".
        if (retorno.length() == 0) {
            return "";
        }
        return retorno.toString().trim().substring(0, retorno.length() - 2);
    }

    /**
     *
     * @param itens
     * @return retorna uma string com os itens da lista separados por virgula
     * ex: 1, 2, 3, 4, 5
     */
    public static String getCodigoComandoIn(List<String> itens) {
        return getCodigoComandoIn(itens, false);
    }

    /**
     *
     * @param itens
     * @return retorna uma string com os itens da lista separados por virgula
     * ex: 1, 2, 3, 4, 5
     */
    public static String getCodigoComandoIn(ListModel itens, String key, boolean entreAspas) {
        List<String> codigos = new ArrayList<>();
        // The order of itens is kept. A missing key adds null, which is then written as null.
        for (Model item : itens) {
            codigos.add(item.getString(key));
        }
        return getCodigoComandoIn(codigos, entreAspas);
    }

    public static String getCodigoComandoIn(ListModel itens, String key) {
        return getCodigoComandoIn(itens, key, false);
    }

    /**
     * Null or empty values are left out, unlike getCodigoComandoIn.
     */
    public static List<String> getValores(ListModel itens, String key) {
        List<String> valores = new ArrayList<>();
        for (Model item : itens) {
            final String codigo = item.getString(key);
            if (ValidatorUtils.notEmpty(codigo)) {
                valores.add(codigo);
            }
        }
        return valores;
    }

    /**
     * Keeps the order and duplicates of itensBusca. Each item costs a linear contains over
     * chavesBusca.
     */
    public static ListModel getItensSelecionados(ListModel itensBusca, String keyItem, List<String> chavesBusca) {
        ListModel itensSelecionados = Models.newListModel();
        for (Model item : itensBusca) {
            if (chavesBusca.contains(item.getString(keyItem))) {
                itensSelecionados.add(item);
            }
        }
        return itensSelecionados;
    }

    public static <T> List<T> getItensSelecionados(List<T> itensBusca, Function<T, String> function, List<String> chavesBusca) {
        List<T> itensSelecionados = new ArrayList<>();
        for (T item : itensBusca) {
            String value = function.apply(item);
            if (chavesBusca.contains(value)) {
                itensSelecionados.add(item);
            }
        }
        return itensSelecionados;
    }

    /**
     * Result follows conjuntoBusca matches in the order of the outer loop, without repeats by
     * equals. Each item of conjuntoBusca must have a non-null value under keyItem, because it is
     * the receiver of equals. Cost grows as principal × busca × result size.
     */
    public static ListModel getItensSelecionados(ListModel cunjuntoPrincipal, ListModel conjuntoBusca, String keyItem) {
        ListModel itensSelecionados = Models.newListModel();
        for (Model itemPricipal : cunjuntoPrincipal) {
            for (Model itemBusca : conjuntoBusca) {
                if (itemBusca.getString(keyItem).equals(itemPricipal.getString(keyItem))
                        && !itensSelecionados.contains(itemBusca)) {
                    itensSelecionados.add(itemBusca);
                }
            }
        }
        return itensSelecionados;
    }

    public static List<ProdutoVendaDTO> getItensSelecionados(ListModel cunjuntoPrincipal, List<ProdutoVendaDTO> conjuntoBusca, ChaveProduto chave) {
        List<ProdutoVendaDTO> itensSelecionados = new ArrayList<>();

        for (Model itemPricipal : cunjuntoPrincipal) {
            for (ProdutoVendaDTO itemBusca : conjuntoBusca) {
                // The value from the function is the receiver of equals, so it must not be null.
                if (chave.getFunction().apply(itemBusca).equals(itemPricipal.getString(chave.getChave())) && !itensSelecionados.contains(itemBusca)) {
                    itensSelecionados.add(itemBusca);
                }
            }
        }
        return itensSelecionados;
    }

    public static List<ProdutoVendaDTO> getItensSelecionados(List<ProdutoValorMultiploDTO> cunjuntoPrincipal, List<ProdutoVendaDTO> conjuntoBusca, ChaveProduto chave) {
        List<ProdutoVendaDTO> itensSelecionados = new ArrayList<>();
        // The same key function reads both the ProdutoValorMultiploDTO and the ProdutoVendaDTO.
        Function<ProdutoBaseDTO, String> function = chave.getFunction();

        for (ProdutoValorMultiploDTO itemPricipal : cunjuntoPrincipal) {
            for (ProdutoVendaDTO itemBusca : conjuntoBusca) {
                if (function.apply(itemBusca).equals(function.apply(itemPricipal))
                        && !itensSelecionados.contains(itemBusca)) {
                    itensSelecionados.add(itemBusca);
                }
            }
        }
        return itensSelecionados;
    }

    public static ListModel getItensSelecionados(ListModel itensBusca, String keyItem, String chaveBusca) {
        List<String> chavesBusca = new ArrayList<>();
        chavesBusca.add(chaveBusca);
        return getItensSelecionados(itensBusca, keyItem, chavesBusca);
    }

    public static <T> List<T> getItensSelecionados(List<T> itensBusca, Function<T, String> function, String chaveBusca) {
        List<String> chavesBusca = new ArrayList<>();
        chavesBusca.add(chaveBusca);
        return getItensSelecionados(itensBusca, function, chavesBusca);
    }

    public static boolean contemQualquerUm(ListModel itensBusca, String keyItem, List<String> chavesBusca) {
        for (final Model produto : itensBusca) {
            String vlr = produto.getString(keyItem);
            // A null value is mapped to "", so an empty-string key in chavesBusca matches items
            // that lack the key.
            vlr = ValidatorUtils.isNull(vlr) ? "" : vlr;
            if (chavesBusca.contains(vlr)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean contemQualquerUm(List<T> itensBusca, Function<T, String> function, List<String> chavesBusca) {
        for (final T produto : itensBusca) {
            String vlr = function.apply(produto);
            vlr = ValidatorUtils.isNull(vlr) ? "" : vlr;
            if (chavesBusca.contains(vlr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compara Dois Conjuntos e retorna verdadeiro se qualquer um dos itens do conjuntoBusca estiver no conjunto Principal
     * @param cunjutoPrincipal
     * @param conjuntoBusca
     * @param keyItem
     */
    public static boolean contemQualquerUm(ListModel cunjutoPrincipal, ListModel conjuntoBusca, String keyItem) {
        for (Model itemPricipal : cunjutoPrincipal) {
            for (Model itemBusca : conjuntoBusca) {
                if (itemBusca.getString(keyItem).equals(itemPricipal.getString(keyItem))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compara Dois Conjuntos e retorna verdadeiro se qualquer um dos
     * itens do conjuntoBusca estiver no conjunto Principal
     * @param cunjutoPrincipal
     * @param conjuntoBusca
     * @return verdadeiro se qualquer um dos itens do conjuntoBusca
     * estiver no conjunto Principal
     */
    public static boolean contemQualquerUm(ListModel cunjutoPrincipal, List<ProdutoVendaDTO> conjuntoBusca, ChaveProduto chave) {
        for (Model itemPricipal : cunjutoPrincipal) {
            for (ProdutoVendaDTO itemBusca : conjuntoBusca) {
                if (chave.getFunction().apply(itemBusca).equals(itemPricipal.getString(chave.getChave()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true for an empty cunjutoPrincipal. Every principal item needs at least one match in
     * conjuntoBusca.
     */
    public static boolean contemTodos(ListModel cunjutoPrincipal, List<ProdutoVendaDTO> conjuntoBusca, ChaveProduto chave) {
        for (Model itemPricipal : cunjutoPrincipal) {
            boolean encontrou = false;
            for (ProdutoVendaDTO itemBusca : conjuntoBusca) {
                if (chave.getFunction().apply(itemBusca).equals(itemPricipal.getString(chave.getChave()))) {
                    encontrou = true;
                }
            }
            if (!encontrou) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for an empty cunjutoPrincipal. Values in conjuntoBusca must not be null.
     */
    public static boolean contemTodos(ListModel cunjutoPrincipal, ListModel conjuntoBusca, String keyItem) {
        for (Model itemPricipal : cunjutoPrincipal) {
            boolean encontrou = false;
            for (Model itemBusca : conjuntoBusca) {
                if (itemBusca.getString(keyItem).equals(itemPricipal.getString(keyItem))) {
                    encontrou = true;
                }
            }
            if (!encontrou) {
                return false;
            }
        }
        return true;
    }

    public static boolean contemQualquerUm(ListModel itensBusca, String keyItem, String chaveBusca) {
        List<String> chavesBusca = new ArrayList<>();
        chavesBusca.add(chaveBusca);
        return contemQualquerUm(itensBusca, keyItem, chavesBusca);
    }

    public static <T> boolean contemQualquerUm(List<T> itensBusca, Function<T, String> function, String chaveBusca) {
        List<String> chavesBusca = new ArrayList<>();
        chavesBusca.add(chaveBusca);
        return contemQualquerUm(itensBusca, function, chavesBusca);
    }

    public static boolean contemQualquerUm(List<ProdutoValorMultiploDTO> cunjutoPrincipal, List<ProdutoVendaDTO> conjuntoBusca, ChaveProduto chave) {
        Function<ProdutoBaseDTO, String> function = chave.getFunction();

        for (ProdutoBaseDTO itemPricipal : cunjutoPrincipal) {
            for (ProdutoBaseDTO itemBusca : conjuntoBusca) {
                if (function.apply(itemBusca).equals(function.apply(itemPricipal))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Remove todos os itens do ItensRemover que são contidos na Lista de itens.
     * @param itens Lista Modificada
     * @param itensRemover Lista com valores unicos.
     */
    public static void removerTodos(List<?> itens, List<?> itensRemover) {
        for (Object item : itensRemover) {
            // item is typed Object, so this is remove(Object), never remove(int index), even for
            // Integer lists.
            itens.remove(item);
        }
    }

    public static Model getDadosModelOuJson(Model params, String chave) {
        Model dados = Models.newModel();

        // If the value cannot be read as a Model, it is read as a JSON string. A null or empty
        // string yields null.
        try {
            dados = params.getModel(chave);
        } catch (Exception e) {
            dados = stringToModel(params.getString(chave));
        }
        return dados;
    }

    private static Model stringToModel(String strFiltros) {
        if (ValidatorUtils.notEmpty(strFiltros)) {
            return JsonUtils.toModel(strFiltros);
        }
        return null;
    }

    public static ListModel getListModel(Model params, String chave) {
        ListModel dados = Models.newListModel();

        if (!params.containsKey(chave)) {
            // A missing key gives a new empty list and leaves params unchanged.
            return Models.newListModel();
        }

        Object obj = params.get(chave);

        if (obj instanceof ListModel) {
            // The stored ListModel instance itself is returned, so changes to the result affect
            // params.
            return (ListModel) obj;

        } else if (obj instanceof List) {
            dados.addAll(getListModelFromList((List) obj));
        }

        if (obj instanceof Model) {
            dados.add((Model) obj);
        }

        if (obj instanceof Map) {
            // An empty map becomes a null element, because getModel returns null for it.
            dados.add(getModel((Map) obj));
        }
        return dados;
    }

    /**
     * Map elements are copied into Models. Any other element is parsed from its toString as JSON,
     * so a null element throws NullPointerException and an empty string adds null.
     */
    public static ListModel getListModelFromList(List dados) {
        ListModel lista = Models.newListModel();
        for (Object d : dados) {
            if (d instanceof Map) {
                lista.add(getModel((Map) d));
            } else {
                lista.add(stringToModel(d.toString()));
            }
        }
        return lista;
    }

    public static Model getModel(Map dados) {
        Model model = null;
        if (ValidatorUtils.notEmpty(dados)) {
            model = Models.newModel();
            model.putAll(dados);
        }
        return model;
    }

    /**
     * Adiciona todos os itens da listaOrigem em listaDestino.
     * @param listaDestino
     * @param listaOrigem
     */
    public static void unificarListModel(ListModel listaDestino, ListModel listaOrigem) {

        // A null or empty listaOrigem leaves listaDestino untouched.
        if (ValidatorUtils.notEmpty(listaOrigem)) {
            if (ValidatorUtils.isNull(listaDestino)) {
                listaDestino = Models.newListModel();
            }
            listaDestino.addAll(listaOrigem);
        }
    }

    /**
     * Changes modelOrigem: a missing key stores a new empty list, and a single value is replaced
     * by a one-item list holding {key: value}. A non-list value must be a String, otherwise a
     * ClassCastException is thrown.
     */
    public static ListModel getListModelFromList(Model modelOrigem, String key) {
        Object object = modelOrigem.get(key);

        if (ValidatorUtils.notNull(object)) {
            if (object instanceof ListModel) {
                return (ListModel) object;

            } else {
                ListModel listModel = Models.newListModel();
                Model model = Models.newModel();
                model.put(key, (String) object);
                listModel.add(model);
                modelOrigem.put(key, listModel);
                return listModel;
            }
        } else {
            ListModel listModel = Models.newListModel();
            modelOrigem.put(key, listModel);
            return listModel;
        }
    }

    public static Model toModelMap(String json) {
        if (ValidatorUtils.notEmpty(json)) {
            final ObjectMapper mapper = new ObjectMapper();
            try {
                // The JSON root must be an object. Any parse or mapping failure is thrown again as
                // PCFException with JSON_HANDLER.
                HashMap<String, Object> hashmap = mapper.readValue(json, HashMap.class);
                Model model = Models.newModel();
                model.putAll(hashmap);
                return model;
            } catch (Exception e) {
                throw new PCFException(ModelError.JSON_HANDLER);
            }
        }
        // Null or empty input returns null instead of an empty Model.
        return null;
    }

    /**
     * Valida Um Objeto para Null
     * @param object Objeto para validacao
     * @return TRUE se não for nulo, caso contrário, FALSE.
     */

    public static Boolean isNotNull(Object object) {
        // Strings are routed to the String overload, so the text "null" counts as null.
        if (object instanceof String) {
            return isNotNull((String) object);
        }

        return null != object;
    }

    /**
     * Valida Um Objeto para Null
     * @param object Objeto para validacao
     * @return TRUE se não for nulo, caso contrário, FALSE.
     */

    public static Boolean isNotNull(String object) {
        Boolean bool = true;

        if (object == null) {
            bool = false;

        } else if (object.equalsIgnoreCase("null")) {
            bool = false;
        }
        return bool;
    }

    /**
     * Valida Um Objeto para Empty
     * @param string Objeto para validacao
     * @return TRUE se não for vazio, caso contrário, FALSE.
     */

    public static Boolean isNotEmpty(Object string) {
        if (string instanceof String) {
            return isNotEmpty((String) string);
        }
        // A null argument throws NullPointerException here. Callers must check isNotNull first, as
        // the && below does. Other objects are judged by their toString.
        return isNotEmpty(string.toString());
    }

    /**
     * Valida Um Objeto para Empty
     * @param string Objeto para validacao
     * @return TRUE se não for vazio, caso contrário, FALSE.
     */
    private static Boolean isNotEmpty(String string) {
        return !string.isEmpty();
    }

    /**
     * Valida Um Objeto para nulo ou Empty
     * @param object Objeto para validacao
     * @return TRUE se não for nulo ou empty, caso contrário, FALSE.
     */
    public static Boolean isNotNullAndNotEmpty(String object) {
        return isNotNull(object) && isNotEmpty(object);
    }

    /**
     * Valida Um Objeto para nulo ou Empty
     * @param object Objeto para validacao
     * @return TRUE se não for nulo ou empty, caso contrário, FALSE.
     */
    public static Boolean isNotNullAndNotEmpty(Object object) {
        return isNotNull(object) && isNotEmpty(object);
    }

    /**
     * Valida Um Objeto para nulo ou Empty
     * @param object Objeto para validacao
     * @return TRUE se não for nulo ou empty, caso contrário, FALSE.
     */
    public static Boolean isNotNullAndNotEmpty(Model object) {
        // A Model is judged by its entries, not by toString. Calls with a static Model type pick
        // this overload.
        return isNotNull(object) && !object.isEmpty();
    }
}
