/*
 * Converts an entity object to a flat stream of tag-length-value items by reflection, and back
 * again. encode walks the fields in tag order and writeItem/toBytes emit each non-null value;
 * decode reads item headers, maps each tag to the same field list and converts the bytes with
 * readValue. fields alone fixes the tag numbering, so encoder and decoder agree only when both see
 * the same field names in the same class chain. Nested entities and list elements recurse through
 * encode and decode.
 */
package com.android.httptlv.codec.bean;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * TLV编解码。
 * <p>
 * 实体的每个字段(非static、非transient)是一项：tag(2字节)、length(4字节)、value，均为大端序。
 * tag 是字段的序号(从1起)：先父类后子类，同一类内按字段名排序。
 * value：byte/boolean 1字节，char/short 2字节，int/float 4字节，long/double 8字节，String 为UTF-8，
 * byte[] 原样，List 每个元素一项(同一个tag)，其它类型按实体嵌套编码。
 * 值为null的字段不编码；解码时不认识的tag跳过。
 */
public final class CodecUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private CodecUtils() {
    }

    /**
     * The tag is the list index plus one, so the first field from fields gets tag 1; an empty list
     * writes no item at all.
     */
    public static byte[] encode(Object entity) throws TLVException {
        if (entity == null) {
            throw new TLVException("entity is null");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Field> fields = fields(entity.getClass());
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object value = fields.get(i).get(entity);
                // A null element inside a list reaches toBytes, falls through to encode(null) and
                // throws TLVException.
                if (value instanceof List) {
                    for (Object one : (List<?>) value) {
                        writeItem(out, i + 1, one);
                    }
                } else if (value != null) {
                    writeItem(out, i + 1, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new TLVException(e.getMessage());
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public static <T> T decode(byte[] data, Class<T> clazz) throws TLVException {
        if (data == null) {
            throw new TLVException("data is null");
        }
        try {
            // Requires a no-argument constructor, which may be private; a class without one fails
            // with NoSuchMethodException, and the catch below reports that as TLVException.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            List<Field> fields = fields(clazz);
            ByteBuffer in = ByteBuffer.wrap(data);
            while (in.hasRemaining()) {
                // Six bytes are the 2-byte tag plus the 4-byte length; fewer bytes left means the
                // header is cut off.
                if (in.remaining() < 6) {
                    throw new TLVException("truncated item header");
                }
                // The mask reads the tag as unsigned, so the bytes FF FF give 65535 rather than
                // -1.
                int tag = in.getShort() & 0xFFFF;
                int length = in.getInt();
                // The length is checked against the bytes left before the array is allocated, so
                // an oversized length fails instead of allocating; e.g. length 10 with 4 bytes
                // left is rejected.
                if (length < 0 || length > in.remaining()) {
                    throw new TLVException("bad length " + length + " of tag " + tag);
                }
                byte[] value = new byte[length];
                in.get(value);
                // The value is consumed before this check, so an unknown tag (0, or above this
                // class's field count) is skipped and the buffer stays aligned on the next header.
                if (tag < 1 || tag > fields.size()) {
                    continue;
                }
                Field field = fields.get(tag - 1);
                // Each item for a list field appends one element, so repeated items under one tag
                // build the list in wire order.
                if (List.class.isAssignableFrom(field.getType())) {
                    List<Object> list = (List<Object>) field.get(entity);
                    if (list == null) {
                        list = new ArrayList<Object>();
                        field.set(entity, list);
                    }
                    // The element class comes from the declared generic type, so the field must be
                    // declared with a concrete class such as List<String>; a raw List or a
                    // wildcard fails the cast and is reported as TLVException.
                    Class<?> elementType = (Class<?>) ((ParameterizedType) field.getGenericType())
                            .getActualTypeArguments()[0];
                    list.add(readValue(value, elementType));
                } else {
                    field.set(entity, readValue(value, field.getType()));
                }
            }
            return entity;
        } catch (TLVException e) {
            throw e;
        } catch (Exception e) {
            throw new TLVException("cannot decode " + clazz.getName() + ": " + e);
        }
    }

    private static void writeItem(ByteArrayOutputStream out, int tag, Object value) throws TLVException {
        byte[] bytes = toBytes(value);
        // The header is the tag as a short and the length as an int, both big-endian; e.g. tag 3
        // with a 5-byte value writes 00 03 00 00 00 05, then the five bytes.
        out.write(ByteBuffer.allocate(6).putShort((short) tag).putInt(bytes.length).array(), 0, 6);
        out.write(bytes, 0, bytes.length);
    }

    private static byte[] toBytes(Object value) throws TLVException {
        // Any value not matched by these checks is encoded as a nested entity from its own fields.
        if (value instanceof String) {
            return ((String) value).getBytes(UTF8);
        } else if (value instanceof byte[]) {
            return (byte[]) value;
        } else if (value instanceof Byte) {
            return new byte[]{(Byte) value};
        } else if (value instanceof Boolean) {
            // true is written as 1 and false as 0; readValue treats any non-zero byte as true.
            return new byte[]{(byte) ((Boolean) value ? 1 : 0)};
        } else if (value instanceof Character) {
            return ByteBuffer.allocate(2).putChar((Character) value).array();
        } else if (value instanceof Short) {
            return ByteBuffer.allocate(2).putShort((Short) value).array();
        } else if (value instanceof Integer) {
            return ByteBuffer.allocate(4).putInt((Integer) value).array();
        } else if (value instanceof Float) {
            return ByteBuffer.allocate(4).putFloat((Float) value).array();
        } else if (value instanceof Long) {
            return ByteBuffer.allocate(8).putLong((Long) value).array();
        } else if (value instanceof Double) {
            return ByteBuffer.allocate(8).putDouble((Double) value).array();
        }
        return encode(value);
    }

    private static Object readValue(byte[] value, Class<?> type) throws TLVException {
        if (type == String.class) {
            return new String(value, UTF8);
        } else if (type == byte[].class) {
            return value;
        } else if (!type.isPrimitive() && !Number.class.isAssignableFrom(type)
                && type != Boolean.class && type != Character.class) {
            return decode(value, type);
        }
        ByteBuffer in = ByteBuffer.wrap(value);
        try {
            Object result;
            if (type == byte.class || type == Byte.class) {
                result = in.get();
            } else if (type == boolean.class || type == Boolean.class) {
                result = in.get() != 0;
            } else if (type == char.class || type == Character.class) {
                result = in.getChar();
            } else if (type == short.class || type == Short.class) {
                result = in.getShort();
            } else if (type == int.class || type == Integer.class) {
                result = in.getInt();
            } else if (type == float.class || type == Float.class) {
                result = in.getFloat();
            } else if (type == long.class || type == Long.class) {
                result = in.getLong();
            } else if (type == double.class || type == Double.class) {
                result = in.getDouble();
            } else {
                throw new TLVException("unsupported type " + type.getName());
            }
            // The value must fill its bytes exactly: 3 bytes for an int underflow and 5 bytes
            // leave one over, and both fail.
            if (in.hasRemaining()) {
                throw new TLVException(value.length + " bytes for a " + type.getName());
            }
            return result;
        } catch (BufferUnderflowException e) {
            throw new TLVException(value.length + " bytes for a " + type.getName());
        }
    }

    /**
     * 参与编码的字段，按tag顺序
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<Field>();
        // Recursion stops at Object, or at null for types without a superclass, and adds nothing.
        if (clazz == null || clazz == Object.class) {
            return result;
        }
        // Superclass fields come first, so subclass fields get tags after all inherited ones;
        // under TLVRequestEntity, command is tag 1 and the subclass body starts at tag 2.
        result.addAll(fields(clazz.getSuperclass()));
        Field[] declared = clazz.getDeclaredFields();
        // Sorting by name keeps tags independent of the order getDeclaredFields returns, which is
        // not guaranteed; renaming a field can therefore change the tags of its neighbours.
        Arrays.sort(declared, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (Field field : declared) {
            int modifiers = field.getModifiers();
            // Leaves out synthetic fields, such as an inner class's reference to its outer
            // instance, as well as static and transient ones.
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }
}
