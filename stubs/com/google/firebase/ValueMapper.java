/*
 * toStored walks a value recursively and hands any object that is not a scalar, map, collection or
 * array to beanToMap, which calls back into toStored for each getter. toObject and convert
 * likewise call each other to rebuild nested objects, and compareValues and valuesEqual both rank
 * values by type first.
 */
package com.google.firebase;

import com.google.firebase.firestore.FieldValue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper of the Firestore and Realtime Database stand-ins: turns the app's objects into the
 * stored form (maps of their getter properties, Long for whole numbers, Double for fractions,
 * Strings, Booleans and Dates as they are), builds objects back from stored maps through their
 * no-argument constructors and fields, orders stored values and normalises the paths of both.
 */
public final class ValueMapper {

    /** A path with its empty segments dropped: "/chat//a/" becomes "chat/a". */
    public static String normalizePath(String path) {
        StringBuilder out = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (out.length() > 0) out.append('/');
            out.append(segment);
        }
        return out.toString();
    }

    private ValueMapper() {
    }

    /**
     * Stored form of a value. FieldValue.serverTimestamp() becomes {@code timestamp}. Maps and
     * lists are copied, so the stored form shares nothing with the caller's objects.
     */
    public static Object toStored(Object value, Date timestamp) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof FieldValue) return timestamp;
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Turns a Character into a String, where Firestore's own mapper rejects characters with an
        // error.
        if (value instanceof Character || value instanceof Enum) return value.toString();
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), toStored(e.getValue(), timestamp));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) value) out.add(toStored(o, timestamp));
            return out;
        }
        // Turns an object array into a list, where Firestore's own mapper refuses to serialize
        // arrays.
        if (value instanceof Object[]) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Object[]) value) out.add(toStored(o, timestamp));
            return out;
        }
        return beanToMap(value, timestamp);
    }

    /** Reads an object's getX()/isX() properties into a map, each value in stored form. */
    private static Map<String, Object> beanToMap(Object bean, Date timestamp) {
        Map<String, Object> out = new LinkedHashMap<>();
        Class<?> cls = bean.getClass();
        // Reads public getters only; Firestore's own mapper also writes the values of public
        // fields, which this stub leaves out.
        for (Method m : cls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                    || m.isBridge() || m.getDeclaringClass() == Object.class) continue;
            String name = m.getName();
            String base;
            if (name.startsWith("get") && name.length() > 3) {
                base = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                base = name.substring(2);
            } else {
                continue;
            }
            try {
                m.setAccessible(true);
                out.put(propertyName(cls, base), toStored(m.invoke(bean), timestamp));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not read " + name + " of " + cls.getName(), e);
            }
        }
        return out;
    }

    /** "UN" of getUN() gives "uN", the name of the field it reads when such a field exists. */
    private static String propertyName(Class<?> cls, String base) {
        String lower = Character.toLowerCase(base.charAt(0)) + base.substring(1);
        if (findField(cls, lower) != null) return lower;
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(base)) {
                    return f.getName();
                }
            }
        }
        return lower;
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equals(name)) return f;
            }
        }
        return null;
    }

    /**
     * Builds an object of {@code cls} through its no-argument constructor and fills the fields
     * (final ones too) named by the map's keys; keys without a field or setter are passed over.
     */
    public static <T> T toObject(Map<String, Object> data, Class<T> cls) {
        T obj;
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            obj = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(cls.getName() + " has no no-argument constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not create " + cls.getName(), e);
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String cap = key.isEmpty() ? key : Character.toUpperCase(key.charAt(0)) + key.substring(1);
            Field field = findField(cls, key);
            if (field == null) field = findField(cls, "is" + cap);
            try {
                if (field != null) {
                    if (value == null && field.getType().isPrimitive()) continue;
                    field.setAccessible(true);
                    field.set(obj, convert(value, field.getGenericType()));
                    continue;
                }
                for (Method m : cls.getMethods()) {
                    if (m.getName().equals("set" + cap) && m.getParameterCount() == 1) {
                        if (value == null && m.getParameterTypes()[0].isPrimitive()) break;
                        m.invoke(obj, convert(value, m.getGenericParameterTypes()[0]));
                        break;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not set " + key + " of " + cls.getName(), e);
            }
        }
        return obj;
    }

    /** Converts a stored value to {@code type}: numbers between number types, maps to objects. */
    @SuppressWarnings("unchecked")
    public static Object convert(Object value, Type type) {
        if (value == null) return null;
        Class<?> raw = rawClass(type);
        if (raw == Object.class) return value;
        if (raw.isPrimitive()) raw = boxed(raw);
        if (value instanceof Number && (Number.class.isAssignableFrom(raw))) {
            Number n = (Number) value;
            if (raw == Integer.class) return n.intValue();
            if (raw == Long.class) return n.longValue();
            if (raw == Double.class) return n.doubleValue();
            if (raw == Float.class) return n.floatValue();
            if (raw == Short.class) return n.shortValue();
            if (raw == Byte.class) return n.byteValue();
            return n;
        }
        if (value instanceof Map && Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), convert(e.getValue(), valueType));
            }
            return out;
        }
        if (value instanceof List && Collection.class.isAssignableFrom(raw)) {
            Type elementType = typeArgument(type, 0);
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) out.add(convert(o, elementType));
            return out;
        }
        if (raw.isInstance(value)) return value;
        if (value instanceof Map && !raw.getName().startsWith("java.")) {
            return toObject((Map<String, Object>) value, raw);
        }
        throw new RuntimeException("Could not convert a value of type "
                + value.getClass().getName() + " to " + raw.getName());
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return rawClass(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) return args[index];
        }
        return Object.class;
    }

    private static Class<?> boxed(Class<?> c) {
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        if (c == boolean.class) return Boolean.class;
        if (c == char.class) return Character.class;
        return c;
    }

    /**
     * Orders stored values: null, then Booleans (false first), numbers, Dates, Strings, and
     * anything else last (equal among themselves).
     */
    public static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        switch (rankA) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Date) a).compareTo((Date) b);
            case 4:
                return ((String) a).compareTo((String) b);
            // Lists, maps and all other values tie here, where Firestore orders arrays and maps by
            // their contents.
            default:
                return 0;
        }
    }

    /** Equality of stored values, numbers compared by value (1 equals 1.0). */
    public static boolean valuesEqual(Object a, Object b) {
        int rankA = rank(a);
        if (rankA != rank(b)) return false;
        if (rankA <= 4) return compareValues(a, b) == 0;
        return a.equals(b);
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
