/*
 * Renders a FreeMarker template into a String, using the parameters map as the data model.
 * Templates are loaded from the classpath, from the "sql" folder relative to the package of the
 * given base class. Each base class gets one Configuration, which is built on first use, kept in a
 * static concurrent map and reused by later calls. Missing templates and any other failure are
 * logged and rethrown as RuntimeException with the file name in the message.
 */
package br.com.welmeren.varejo.core.utils;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FreemarkerTemplateUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(FreemarkerTemplateUtils.class);

    /**
     * Keyed by base class; ConcurrentHashMap.computeIfAbsent builds at most one Configuration per
     * class even under concurrent first calls.
     */
    private static final Map<Class<?>, Configuration> CONFIGS = new ConcurrentHashMap<>();
    /**
     * One hour, 3,600,000 ms: a cached template is checked for changes no more often than this.
     */
    private static final long DELAY_CACHE = TimeUnit.HOURS.toMillis(1);

    private FreemarkerTemplateUtils() {
        // construtor privado
    }

    public static String parseFile(Class<?> baseClass, String file, Map<String, Object> parameters) {
        try {
            Configuration configuration = getConfiguration(baseClass);

            // A null parameters map becomes an empty map, so template.process always gets a model.
            Map<String, Object> model = safeMap(parameters);
            // Set on the shared cached Configuration on every call; the value never changes.
            configuration.setTemplateUpdateDelayMilliseconds(DELAY_CACHE);
            Template template = configuration.getTemplate(file, "UTF-8");
            try (StringWriter writer = new StringWriter()) {
                template.process(model, writer);
                return writer.toString();
            }
        } catch (FileNotFoundException ex) {
            // FreeMarker reports a missing template with a FileNotFoundException subtype, so that
            // case gets its own message; parse and processing errors fall to the branch below.
            String msg = String.format("Não foi encontrado o arquivo: %s", file);
            LOGGER.error(msg);
            throw new RuntimeException(msg, ex);
        } catch (Exception ex) {
            String msg = String.format("Erro ao analisar arquivo: %s", file);
            LOGGER.error(msg);
            throw new RuntimeException(msg, ex);
        }
    }

    private static Configuration getConfiguration(Class<?> baseClass) {
        return CONFIGS.computeIfAbsent(baseClass, newConfiguration());
    }

    private static Function<? super Class<?>, ? extends Configuration> newConfiguration() {
        return (Class<?> baseClass) -> {

            Configuration configuration = new Configuration(Configuration.VERSION_2_3_28);
            // Localized lookup is off, so the file name is looked up exactly as given, with no
            // locale-suffixed variants tried.
            configuration.setClassForTemplateLoading(baseClass, "sql");
            configuration.setLocalizedLookup(false);

            return configuration;
        };
    }

    private static Map<String, Object> safeMap(Map<String, Object> parameters) {
        return (Map<String, Object>) ObjectUtils.defaultIfNull(parameters, new HashMap<>(1));
    }
}
