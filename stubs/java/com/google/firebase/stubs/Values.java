// Part of the Firebase stand-ins (README): turns the app's objects into the plain JSON-like values
// that the in-memory Realtime Database and Firestore keep (Map, List, String, Boolean, Long,
// Double), and back into the app's classes by their public fields, as Firebase's class mapper
// does (@Exclude members are skipped, unknown properties ignored).
package com.google.firebase.stubs;

import android.util.Log;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Values {

    private Values() {
    }

    /** A plain copy of value; a {".sv": "timestamp"} placeholder becomes the given time. */
    public static Object toPlain(Object value, long serverTime) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return serverTime;
            }
            Map<String, Object> plain = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = toPlain(entry.getValue(), serverTime);
                if (child != null) {
                    // Map keys are turned into strings with String.valueOf here, whereas
                    // Firebase's class mapper throws on a map whose keys are not strings.
                    plain.put(String.valueOf(entry.getKey()), child);
                }
            }
            return plain.isEmpty() ? null : plain;
        }
        // Any Collection is stored as a list here, whereas Firebase's class mapper throws on
        // collections that are not Lists.
        if (value instanceof Collection) {
            List<Object> plain = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                plain.add(toPlain(item, serverTime));
            }
            return plain;
        }
        Map<String, Object> plain = new LinkedHashMap<>();
        // Only public fields are read here, and convert only sets public fields; Firebase's class
        // mapper also uses public getters and setters.
        for (Field field : value.getClass().getFields()) {
            if (!mapped(field)) {
                continue;
            }
            try {
                Object child = toPlain(field.get(value), serverTime);
                if (child != null) {
                    plain.put(field.getName(), child);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return plain.isEmpty() ? null : plain;
    }

    /** value (plain) as an instance of type; null stays null. */
    @SuppressWarnings("unchecked")
    public static <T> T toClass(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        Object converted = convert(value, type);
        return (T) converted;
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == Object.class || type.isInstance(value) && !(value instanceof Map && type == HashMap.class)) {
            return value;
        }
        if (type == boolean.class && value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == long.class || type == Long.class) return number.longValue();
            // A number outside the int range is cut down by intValue here, whereas Firebase's
            // class mapper throws on it.
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
        }
        if (type == String.class && !(value instanceof Map) && !(value instanceof List)) {
            // Any value that is not a map or list becomes its text here, whereas Firebase's class
            // mapper throws unless the value is already a String.
            return String.valueOf(value);
        }
        if (value instanceof Map && Map.class.isAssignableFrom(type)) {
            return new HashMap<>((Map<?, ?>) value);
        }
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't convert " + value.getClass().getSimpleName()
                    + " to " + type.getName());
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object instance = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field;
                try {
                    field = type.getField(String.valueOf(entry.getKey()));
                } catch (NoSuchFieldException e) {
                    field = null;
                }
                if (field == null || !mapped(field)) {
                    if (!type.isAnnotationPresent(IgnoreExtraProperties.class)) {
                        Log.w("ClassMapper", "No setter/field for " + entry.getKey() + " found on class " + type.getName());
                    }
                    continue;
                }
                field.set(instance, convert(entry.getValue(), field.getType()));
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " can't be made from a map", e);
        }
    }

    private static boolean mapped(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                && !field.isAnnotationPresent(Exclude.class);
    }
}
