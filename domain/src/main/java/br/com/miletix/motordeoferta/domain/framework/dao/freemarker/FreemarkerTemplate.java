/*
 * Renders FreeMarker templates to strings, with the helper functions from FreeMarkerFunctions
 * available. parseFile looks up or creates a Configuration for the base class and loads the named
 * template as UTF-8. It fills a fresh root model with the four functions plus the caller's
 * parameters and returns the processed text. Any failure is logged with the file name and rethrown
 * as a PCFException with ModelError.GENERAL.
 */
package br.com.miletix.motordeoferta.domain.framework.dao.freemarker;

import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreemarkerTemplate {

    private static final Logger LOGGER = LoggerFactory.getLogger(FreemarkerTemplate.class);

    private FreemarkerTemplate() {
    }

    /**
     * One Configuration per base class, reused so that class's template settings and cache carry
     * across calls.
     */
    private final static Map<Class<?>, Configuration> configs = new ConcurrentHashMap<>();

    public static String parseFile(Class<?> baseClass, String file, Model parameters) {
        try {
            Configuration cfg = configs.get(baseClass);
            if (cfg == null) {
                cfg = new Configuration();
                // Templates are loaded from classpath resources in the sql folder relative to
                // baseClass's package. With localized lookup off, the exact file name is used and
                // no locale-suffixed variants are tried.
                cfg.setClassForTemplateLoading(baseClass, "sql");
                cfg.setLocalizedLookup(false);
                cfg.setObjectWrapper(new DefaultObjectWrapper());
                configs.put(baseClass, cfg);
            }

            Template template = cfg.getTemplate(file, "UTF-8");

            Model rootModel = Models.newModel();
            rootModel.put(FreeMarkerFunctions.Eq.NAME, new FreeMarkerFunctions.Eq());
            rootModel.put(FreeMarkerFunctions.Empty.NAME, new FreeMarkerFunctions.Empty());
            rootModel.put(FreeMarkerFunctions.Exists.NAME, new FreeMarkerFunctions.Exists());
            rootModel.put(FreeMarkerFunctions.NotNull.NAME, new FreeMarkerFunctions.NotNull());
            // Parameters are added after the functions, so a parameter named eq, empty, exists or
            // notNull replaces that function.
            if (parameters != null && parameters.isEmpty() == false) {
                rootModel.putAll(parameters);
            }

            StringWriter writer = new StringWriter();
            template.process(rootModel, writer);
            writer.flush();
            writer.close();

            return writer.toString();
        } catch (FileNotFoundException e) {
            LOGGER.error(String.format("Não foi encontrado o arquivo \"%s\"", file));
            throw new PCFException(ModelError.GENERAL, e.getMessage());
        } catch (Exception e) {
            LOGGER.error(String.format("Erro ao analisar arquivo \"%s\"", file));
            throw new PCFException(ModelError.GENERAL, e.getMessage());
        }
    }

}
