/*
 * Converts a value to a requested class by reflection. Enums turn into their codes through
 * getValue, and codes or other enums turn into enums through a static fromValue. Other objects are
 * copied field by field into a new target made by getObj, read through getters and written through
 * setters. convert recurses whenever a field's type differs between the two classes. Every
 * failure, such as a missing field, accessor or fromValue method, is rethrown as
 * BelvatixException.
 */
package cn.belvatix.be.model;

import cn.belvatix.be.exception.BelvatixException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public class Converter {

    public static <T, V> T convert(V origin, Class<T> clazz) throws BelvatixException {

        try {
            // if class equal, directly return origin
            if (origin.getClass().equals(clazz)) {
                // Same class returns the very same instance, not a copy.
                return (T) origin;
            } else {
                // if origin primitive, t could be enum or same primitive
                if (origin.getClass().isPrimitive()) {
                    if (clazz.isEnum()) {
                        return (T) clazz.getMethod("fromValue", origin.getClass()).invoke(null, origin);
                    } else if (clazz.isPrimitive()) {
                        return (T) origin;
                    } else {
                        throw new BelvatixException("Can't convert from primitive to neither enum nor primitive");
                    }
                } else {

                    // from enum, t could be primitive of same type or same enum
                    if (origin.getClass().isEnum()) {
                        if (clazz.isPrimitive()) {
                            // Returns the enum's code as the boxed object that getValue's
                            // invocation gives back.
                            return (T) origin.getClass().getMethod("getValue").invoke(origin);
                        } else if (clazz.isEnum()) {
                            Object originPrimitive = origin.getClass().getMethod("getValue").invoke(origin);

                            // fromValue is looked up by the boxed class of the code, e.g.
                            // Integer.class for an int getValue, so the target enum must declare
                            // fromValue with that parameter type.
                            return (T) clazz.getMethod("fromValue", originPrimitive.getClass()).invoke(null, originPrimitive);
                        } else {
                            throw new BelvatixException("Can't convert from enum to neither enum nor primitive");
                        }
                    } else {

                        // not enum and not primitive, it's pojo then
                        if (clazz.isPrimitive()) {
                            // A non-enum object requested as a primitive class comes back
                            // unchanged, e.g. an Integer asked for as int.class.
                            return (T) origin;
                        }
                        // convert to enum
                        if (clazz.isEnum()) {
                            return (T) clazz.getMethod("fromValue", origin.getClass()).invoke(null, origin);
                        } else {

                            // create object, or get object if it's inner class
                            T t = getObj(clazz);

                            // set field one by one
                            for (Field toField : clazz.getDeclaredFields()) {
                                //skip final or static property
                                if (!Modifier.isFinal(toField.getModifiers()) && !Modifier.isStatic(toField.getModifiers())) {
                                    Class toFieldType = toField.getType();
                                    // Only fields declared directly on the target are visited, and
                                    // the origin must itself declare a field of the same name, or
                                    // NoSuchFieldException ends the whole conversion.
                                    Class originFieldType = origin.getClass().getDeclaredField(toField.getName()).getType();

                                    // PropertyDescriptor needs conventional accessor names on both
                                    // classes, e.g. field buildNo needs getBuildNo (or isBuildNo
                                    // for boolean) and setBuildNo.
                                    PropertyDescriptor toPropertyDes = new PropertyDescriptor(toField.getName(), clazz);
                                    PropertyDescriptor originPropertyDes = new PropertyDescriptor(toField.getName(), origin.getClass());

                                    Object originValue = originPropertyDes.getReadMethod().invoke(origin);
                                    if (originValue == null) {
                                        //ignore null value
                                    } else {
                                        if (originFieldType.equals(toFieldType)) {
                                            toPropertyDes.getWriteMethod().invoke(t, originValue);
                                        } else {
                                            // Differing types recurse, e.g. an int code into an
                                            // enum field, or a nested bean into a different bean
                                            // class.
                                            toPropertyDes.getWriteMethod().invoke(t, convert(originValue, toFieldType));
                                        }
                                    }
                                }
                            }

                            return t;
                        }

                    }
                }
            }
        } catch (Exception ex) {
            // A BelvatixException thrown inside the try is wrapped again here, as is the
            // NullPointerException from a null origin.
            throw new BelvatixException("Type convert error", ex);
        }
    }

    /**
     * Top-level and static nested classes need a public no-argument constructor. Inner classes
     * need a public constructor taking only the enclosing instance.
     */
    private static <T> T getObj(Class<T> clazz) throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // getDeclaringClass is null for top-level classes; otherwise the enclosing instance is
        // built recursively by the same rules, one level per nesting.
        Class<?> declaringClass = clazz.getDeclaringClass();
        if (declaringClass == null || Modifier.isStatic(clazz.getModifiers())) {
            return clazz.newInstance();
        } else {
            Object declaringObj = getObj(declaringClass);
            return clazz.getConstructor(declaringClass).newInstance(declaringObj);
        }
    }
}
