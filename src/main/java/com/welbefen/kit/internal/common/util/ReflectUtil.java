package com.welbefen.kit.internal.common.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies a pushed change to the field of a bean named by the attribute. For a list field "add"
 * and "merge" add the values not yet in it, "delete" removes them and "change" replaces the list;
 * for any other field "delete" clears it and the other methods set it to value[0]. Attributes
 * the bean has no field for are ignored.
 */
public class ReflectUtil {

    public static void update(String method, Object target, Class clazz, String attribute, JSONArray value) {
        if (target == null || attribute == null || value == null) {
            return;
        }
        Field field = findField(clazz, attribute);
        if (field == null) {
            return;
        }
        field.setAccessible(true);
        try {
            if (List.class.isAssignableFrom(field.getType())) {
                Type elementType = Object.class;
                if (field.getGenericType() instanceof ParameterizedType) {
                    elementType = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                }
                List<Object> values = new ArrayList<Object>();
                for (Object v : value) {
                    values.add(TypeUtils.cast(v, elementType, null));
                }
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) field.get(target);
                if ("change".equals(method) || list == null) {
                    list = new ArrayList<Object>();
                    field.set(target, list);
                    if ("delete".equals(method)) {
                        return;
                    }
                    list.addAll(values);
                } else if ("delete".equals(method)) {
                    list.removeAll(values);
                } else {
                    for (Object v : values) {
                        if (!list.contains(v)) {
                            list.add(v);
                        }
                    }
                }
                return;
            }
            if ("delete".equals(method)) {
                if (!field.getType().isPrimitive()) {
                    field.set(target, null);
                }
                return;
            }
            if (value.size() > 0) {
                field.set(target, TypeUtils.cast(value.get(0), field.getType(), null));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static Field findField(Class clazz, String name) {
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
