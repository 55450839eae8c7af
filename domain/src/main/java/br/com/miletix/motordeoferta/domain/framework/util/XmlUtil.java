/*
 * Converts between a Model and an XML text using the JDK's DOM parser and transformer. Writing
 * walks the Model recursively: maps become nested elements, collections become repeated elements,
 * and other values become text. Reading puts the root's children into lists by tag name and turns
 * each deeper element into a Model or a text. The two directions are not exact mirrors of each
 * other.
 */
package br.com.miletix.motordeoferta.domain.framework.util;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts a Model to XML and back. A list becomes one element per item under the list's key;
 * reading back, every child of the root is read as a list, and below it an element with children
 * becomes a Model and a leaf its text.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * The root element is named by raiz. The output has no XML declaration and no added
	 * indentation.
	 */
	public static String parseModeltoXMLString(Model model, String raiz) {
		try {
			Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element elementoRaiz = documento.createElement(raiz);
			documento.appendChild(elementoRaiz);
			adicionar(documento, elementoRaiz, model);
			StringWriter writer = new StringWriter();
			var transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(documento), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new PCFException(ModelError.GENERAL, "Erro ao converter para XML: " + e.getMessage());
		}
	}

	private static void adicionar(Document documento, Element pai, Map<?, ?> model) {
		for (Map.Entry<?, ?> entrada : model.entrySet()) {
			String nome = entrada.getKey().toString();
			Object valor = entrada.getValue();
			// A list under "itens" becomes one <itens> element per item. An empty list writes
			// nothing, so the key is gone when the XML is read back.
			if (valor instanceof Collection) {
				for (Object item : (Collection<?>) valor) {
					pai.appendChild(elemento(documento, nome, item));
				}
			} else {
				pai.appendChild(elemento(documento, nome, valor));
			}
		}
	}

	private static Element elemento(Document documento, String nome, Object valor) {
		Element elemento = documento.createElement(nome);
		// A null value gives an empty element, which reads back as "". A key that isn't a valid
		// XML name makes createElement throw, and that surfaces as a PCFException.
		if (valor instanceof Map) {
			adicionar(documento, elemento, (Map<?, ?>) valor);
		} else if (valor != null) {
			elemento.setTextContent(valor.toString());
		}
		return elemento;
	}

	public static Model parseXMLtoModel(String xml) {
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			// External entities and external DTD loading are turned off, so parsing never fetches
			// content from outside the text.
			fabrica.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fabrica.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			fabrica.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			fabrica.setXIncludeAware(false);
			Element raiz = fabrica.newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			Model model = Models.newModel();
			for (Element filho : filhos(raiz)) {
				// Every direct child of the root becomes a list entry under its tag, even if that
				// tag appears only once.
				ListModel lista = (ListModel) model.computeIfAbsent(filho.getTagName(), chave -> Models.newListModel());
				// lerModel sees only element children. A root child that holds just text therefore
				// becomes an empty Model, not its text.
				lista.add(lerModel(filho));
			}
			return model;
		} catch (Exception e) {
			throw new PCFException(ModelError.GENERAL, "Erro ao ler XML: " + e.getMessage());
		}
	}

	private static Model lerModel(Element elemento) {
		Model model = Models.newModel();
		for (Element filho : filhos(elemento)) {
			// An element with no element children gives its text. If a tag repeats under the same
			// parent, the last one overwrites the earlier ones.
			model.put(filho.getTagName(), filhos(filho).isEmpty() ? filho.getTextContent() : lerModel(filho));
		}
		return model;
	}

	private static java.util.List<Element> filhos(Element elemento) {
		java.util.List<Element> filhos = new java.util.ArrayList<>();
		NodeList nos = elemento.getChildNodes();
		for (int i = 0; i < nos.getLength(); i++) {
			// Text, comment and other non-element nodes are skipped.
			if (nos.item(i).getNodeType() == Node.ELEMENT_NODE) {
				filhos.add((Element) nos.item(i));
			}
		}
		return filhos;
	}
}
