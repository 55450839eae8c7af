/*
 * Compares parts of offer requisites and benefits: market classification, branches and weekdays.
 * Every list comparison is done as a set, so order and repeats don't matter. Equality is Java
 * object equality, so 1 as Integer and "1" count as different.
 */
package br.com.miletix.motordeoferta.domain.framework.util;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Comparisons between requisites and benefits of one offer.
 */
public final class MotorOfertaUtils {

	private MotorOfertaUtils() {
	}

	/** The "classificacaoMercadologica" inside the "filtros" of a requisite or benefit. */
	public static Model getClassificacaoMercadologica(Model model) {
		// The filtros value is read through Utils; if it is absent, null is returned without
		// looking further.
		Model filtros = Utils.getDadosModelOuJson(model, "filtros");
		return filtros == null ? null : Utils.getDadosModelOuJson(filtros, "classificacaoMercadologica");
	}

	public static boolean classMercadologicaIguais(Model classificacao, Model outra) {
		if (classificacao == null || outra == null) {
			// Two nulls are equal; a single null is not.
			return classificacao == outra;
		}
		// A missing department on both sides counts as equal. For the id lists, [1,2,2] equals
		// [2,1].
		return Objects.equals(classificacao.getString("idDepartamento"), outra.getString("idDepartamento"))
				&& mesmosItens(classificacao, outra, "idsSecoes")
				&& mesmosItens(classificacao, outra, "idsCategorias")
				&& mesmosItens(classificacao, outra, "idsSubcategorias");
	}

	/** The same branches ("idEmpresa"), in any order. */
	public static boolean empresasIguais(Model model, Model outro) {
		// A missing list is compared as an empty one.
		return mesmosValores(model.getListModel("empresas"), outro.getListModel("empresas"), "idEmpresa");
	}

	/** The same days of the week ("codigoDia"), in any order. */
	public static boolean diasSemanaIguais(Model model, Model outro) {
		return mesmosValores(model.getListModel("diasOferta"), outro.getListModel("diasOferta"), "codigoDia");
	}

	private static boolean mesmosItens(Model model, Model outro, String chave) {
		return itens(model.get(chave)).equals(itens(outro.get(chave)));
	}

	private static Set<Object> itens(Object lista) {
		// A value that isn't a collection, null included, counts as an empty set.
		return lista instanceof Collection ? new HashSet<>((Collection<?>) lista) : new HashSet<>();
	}

	private static boolean mesmosValores(ListModel itens, ListModel outros, String chave) {
		// Null lists become empty ListModels before Utils extracts the values under the key.
		return new HashSet<>(Utils.getValores(itens == null ? new ListModel() : itens, chave))
				.equals(new HashSet<>(Utils.getValores(outros == null ? new ListModel() : outros, chave)));
	}
}
