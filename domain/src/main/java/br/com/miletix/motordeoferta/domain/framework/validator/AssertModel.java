/*
 * Validation helpers on Spring's Assert that check a parameter map and throw
 * IllegalArgumentException naming the offending keys. Both map checks first reject a null map,
 * then count a value as blank when it is null or its toString is empty or whitespace-only. Each
 * builds a key list whose trailing comma removerVirgulaFinal cuts before it goes into the message.
 */
package br.com.miletix.motordeoferta.domain.framework.validator;

import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.Map;

import org.springframework.util.Assert;

public class AssertModel extends Assert{

    /**
     * Verifica se os campos estao preenchidos
     * @param keys : Campos obrigatórios para validação
     */
    public static void camposObrigatorios(Map<String, Object> jsonParam, String... keys){
        exigirParametrosInformados(jsonParam);
        StringBuilder keysValueNull = new StringBuilder("");
        for (String key : keys) {
            Object obj = jsonParam.get(key);
            String value = obj != null ? obj.toString() : null;
            value = value != null && !value.isEmpty() ? value.trim() : "";
            if (value.isEmpty()) {
                keysValueNull.append(key).append(",");
            }
        }
        String campos = removerVirgulaFinal(keysValueNull.toString());
        Assert.isTrue(campos.isEmpty(),"Campo[s] Obrigatorio : ["+ campos +"]");
    }
    
    /**
     * Verifica se a pelo menos um dos campos estao preenchidos
     * @param keys : Campos para validação
     */
    public static void nenhumCampoPreenchido(Map<String, Object> jsonParam,String ... keys ){
       exigirParametrosInformados(jsonParam);
        boolean preencheuAlgumCampo = false;
        StringBuilder keysValueNull = new StringBuilder("");
        for (String key : keys) {
            // Keys are appended before their value is checked, and the loop stops at the first
            // filled one; the message shows only when none is filled, so it then lists every key,
            // "a, b, " becoming "a, b".
            keysValueNull.append(key).append(", ");
            Object obj = jsonParam.get(key);
            String value = obj != null ? obj.toString() : null;
            value = value != null && !value.isEmpty() ? value.trim() : "";
            if (!value.isEmpty()) {
                preencheuAlgumCampo = true;
                break;
            }
        }
        String campos = removerVirgulaFinal(keysValueNull.toString());
        Assert.isTrue(preencheuAlgumCampo,"Pelo menos um dos campos: ["+ campos + "] devem ser preenchidos");
    }

    private static void exigirParametrosInformados(Map<String, Object> jsonParam){
        Assert.notNull(jsonParam,"Os parametros nao devem ser vazio");
    }

	public static void notEmpty(Model iModel, String message) {
		Assert.notEmpty(iModel,message);
	}

    /**
     * Trims first so the trailing space of ", " goes, then drops the last character
     * unconditionally, so callers must end the text with a comma.
     */
    private static String removerVirgulaFinal(String value) {
        if (ValidatorUtils.notEmpty(value)) {
            value = value.trim();
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }
    
}
