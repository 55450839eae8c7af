/*
 * Builds a Model from an object whose class carries ModelSerializable, by reflection over the
 * declared fields of its class and each superclass below Object. Fields typed with an annotated
 * class become nested Models, and List-typed fields become ListModels of converted items. Both go
 * back through the public entry point. Fields marked ModelIgnore, and serialVersionUID, are left
 * out, and ModelElement can rename a key.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

public class ObjectToModelConverter {

    private static final String SERIALIZABLE_FIELD_NAME = "serialVersionUID";

    /**
     * Every exception is rewrapped with only its message, including the checks' own
     * ModelSerializationException, so nested conversions still surface this type.
     */
    public static Model toModel(Object object) throws ModelSerializationException {
        try {
            checkIfSerializable(object);
            return getModel(object);
        } catch (Exception e) {
            throw new ModelSerializationException(e.getMessage());
        }
    }

    private static void checkIfSerializable(Object object) {
        if (Objects.isNull(object)) {
            throw new ModelSerializationException("The object to serialize is null");
        }
        Class<?> clazz = object.getClass();
        if (!clazz.isAnnotationPresent(ModelSerializable.class)) {
            throw new ModelSerializationException(
                "The class " + clazz.getSimpleName() + " is not annotated with ModelSerializable");
        }
    }

    private static Model getModel(Object object) throws Exception {
        Model model = Models.newModel();
        Class<?> clazz = object.getClass();
        // Walks from the runtime class upward and stops before Object. Subclass fields are put
        // before superclass fields, so a superclass field with the same key is put last.
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                // Must come before ignoreField, which already reads the value, including that of
                // private fields.
                field.setAccessible(true);
                if (!ignoreField(field, object)) {
                    model.put(getKey(field), getObject(object, field));
                }
            }
            clazz = clazz.getSuperclass();
        }
        return model;
    }

    private static Object getObject(Object object, Field field) throws IllegalAccessException {
        Class<?> fieldClazz = field.getType();
        if (fieldClazz.isAnnotationPresent(ModelSerializable.class)) {
            Object tempObj = field.get(object);
            if (tempObj != null) {
                return toModel(tempObj);
            }
            return null;
        }
        // This matches a declared type of List or any supertype of List. A field declared as
        // ArrayList does not match and is returned as is.
        if (field.getType().isAssignableFrom(List.class)) {
            return toListModel(object, field);
        }
        return field.get(object);
    }

    private static ListModel toListModel(Object object, Field field) throws IllegalAccessException {
        Object tempObj = field.get(object);
        if (tempObj != null) {
            List<?> list = (List<?>) tempObj;
            ListModel models = Models.newListModel();
            // Each item goes through toModel, so a null or unannotated element fails the whole
            // conversion. An empty list gives an empty ListModel.
            for (Object item : list) {
                models.add(toModel(item));
            }
            return models;
        }
        return null;
    }

    private static boolean ignoreField(Field field, Object object) throws Exception {
        // serialVersionUID is static, so get ignores the instance. Its boxed long value is
        // Serializable, and the name check then drops the field.
        boolean isSerializableClass = Serializable.class.isInstance(field.get(object));
        return field.isAnnotationPresent(ModelIgnore.class) || (
            isSerializableClass && SERIALIZABLE_FIELD_NAME.equals(field.getName()));
    }

    private static String getKey(Field field) {
        if (field.isAnnotationPresent(ModelElement.class)) {
            String value = field.getAnnotation(ModelElement.class).key();
            return value.isEmpty() ? field.getName() : value;
        }
        return field.getName();
    }
}
