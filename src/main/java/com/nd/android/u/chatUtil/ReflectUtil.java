/*
 * Copies state between related objects and maps fields to and from database rows by reflection.
 * copy walks up src's class chain and, for every class that dest also extends, copies the
 * non-static, non-final fields, private ones included. convertToContentValues and parseFromCursor
 * use only public fields, inherited ones included, and match columns to fields by exact name.
 * convertToContentValues also accepts the boxed forms, while parseFromCursor reads only primitives
 * and String; other field types are skipped by both.
 */
package com.nd.android.u.chatUtil;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 反射工具类: copies message state between objects and maps public fields to table columns of the
 * same name.
 */
public class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Passes the call on to the ReflectUtil of the ims library.
     */
    public static int[] getValuesFromClass(Class<?> targetClass) {
        return ims.utils.ReflectUtil.getValuesFromClass(targetClass);
    }

    /**
     * Copies every instance field that the classes of src and dest have in common (declared in a
     * shared superclass) from src into dest.
     */
    public static void copy(Object src, Object dest) {
        // A null on either side copies nothing.
        if (src == null || dest == null) {
            return;
        }
        // The walk stops before Object, which declares no instance fields.
        for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // Example: with src a DisplayMessage_Person_Source and dest a DisplayMessage_Person,
            // the Source class is skipped because dest is not one. DisplayMessage_Person and all
            // its superclasses are copied.
            if (!c.isAssignableFrom(dest.getClass())) {
                continue;
            }
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static fields belong to the class, not the object; final ones are left as they
                // were constructed.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                try {
                    // setAccessible lets private and protected fields be read and written.
                    field.setAccessible(true);
                    // Values are assigned as they are, so a reference field ends up pointing at
                    // the same object in both.
                    field.set(dest, field.get(src));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Public non-static fields of simple type, keyed by field name. */
    public static ContentValues convertToContentValues(Object obj) {
        ContentValues values = new ContentValues();
        // getFields returns public fields, inherited ones included, so the keys follow the Java
        // field names exactly.
        for (Field field : obj.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(obj);
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    // A null boxed field puts a null value under its key.
                    values.put(field.getName(), (Integer) value);
                } else if (type == long.class || type == Long.class) {
                    values.put(field.getName(), (Long) value);
                } else if (type == String.class) {
                    values.put(field.getName(), (String) value);
                } else if (type == boolean.class || type == Boolean.class) {
                    values.put(field.getName(), (Boolean) value);
                } else if (type == double.class || type == Double.class) {
                    values.put(field.getName(), (Double) value);
                } else if (type == float.class || type == Float.class) {
                    values.put(field.getName(), (Float) value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /** Fills the public fields of obj from the cursor columns of the same name. */
    public static void parseFromCursor(Object obj, Cursor cursor) {
        for (Field field : obj.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            // A field with no column of its name keeps its value, since getColumnIndex gives -1.
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                // Only primitive types and String are read; boxed fields keep their current
                // values.
                if (type == int.class) {
                    field.setInt(obj, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(obj, cursor.getLong(index));
                } else if (type == String.class) {
                    field.set(obj, cursor.getString(index));
                } else if (type == boolean.class) {
                    // Booleans are stored as integers, so any non-zero value reads as true; for
                    // example, 2 gives true.
                    field.setBoolean(obj, cursor.getInt(index) != 0);
                } else if (type == double.class) {
                    field.setDouble(obj, cursor.getDouble(index));
                } else if (type == float.class) {
                    field.setFloat(obj, cursor.getFloat(index));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
