/*
 * Looks up classes, constructors, methods and fields with java.lang.reflect, then invokes them or
 * reads and writes them. The static overloads take either Class objects or class names, which are
 * resolved with Class.forName. The instance methods work against the runtime class of the object
 * given to the constructor. Where only argument values are given, getArgsClasses derives the
 * parameter types from the values. getStaticProperty relies on shared static state: setClass
 * stores the class in mCurrentClass and getField reads it, so concurrent callers share that one
 * field. Some helpers print exceptions and return null; the others let them propagate.
 */
package com.cn21.dualsim.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflecterHelper {
    /**
     * Holds the class set by the last successful setClass call; getField reads it, and it stays
     * null until setClass first succeeds.
     */
    public static Class<?> mCurrentClass = null;
    private Object instance = null;

    public ReflecterHelper(Object instance) {
        this.instance = instance;
    }

    /**
     * A null args array returns null, which the reflection lookups treat as no parameters. A null
     * element leaves its slot null.
     */
    private static Class<?>[] getArgsClasses(Object[] args) {
        Class[] argTypes = null;
        int count;
        if (args == null) {
        	count = 0;
            argTypes = null;
        } else {
            argTypes = new Class[args.length];
            count = argTypes.length;
        }
        // boxed types are mapped to their primitive counterparts
        for (int i = 0; i < count; i++)
            if (args[i] != null) {
                // The exact runtime class is used, so an ArrayList argument will not match a
                // method declared with a List parameter.
                argTypes[i] = args[i].getClass();
                // Example: {true, 5L, "x", 3} becomes {boolean, long, String, int}. Other wrappers
                // such as Double keep their wrapper class, so they only match parameters declared
                // with that wrapper. An Integer argument likewise cannot match a parameter
                // declared as Integer.
                if (argTypes[i] == java.lang.Boolean.class) {
                    argTypes[i] = Boolean.TYPE;
                } else if (argTypes[i] == java.lang.Long.class) {
                    argTypes[i] = Long.TYPE;
                } else if (argTypes[i] == java.lang.String.class) {
                    argTypes[i] = String.class;
                } else if (argTypes[i] == java.lang.Integer.class) {
                    argTypes[i] = Integer.TYPE;
                }
            }

        return argTypes;
    }

    public static Constructor getConstructor(Class clazz, Class[] argTypes) throws NoSuchMethodException {
        return clazz.getConstructor(argTypes);
    }

    /**
     * Each type name goes through Class.forName, so it must be a class name; primitive names such
     * as "int" throw ClassNotFoundException. Only public constructors are found.
     */
    public static Constructor getConstructor(String className, String[] typeNames) throws ClassNotFoundException, NoSuchMethodException {
        Class clazz = Class.forName(className);
        Class[] argTypes = new Class[typeNames.length];
        int count = argTypes.length;

        for (int j = 0; j < count; j++) {
            argTypes[j] = Class.forName(typeNames[j]);
        }

        return clazz.getConstructor(argTypes);
    }

    /**
     * Any failure, including mCurrentClass still being null, is printed and returns null.
     * setAccessible lets private fields be read.
     */
    private static final Field getField(String fieldName) {
        Field field;
        try {
            field = mCurrentClass.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            field = null;
        }
        return field;
    }

    /**
     * Class.getMethod finds only public methods, including inherited ones; the Object-target
     * invokeMethod overloads use getDeclaredMethod instead.
     */
    public static Method getMethod(Class clazz, String methodName, Class[] argTypes) throws NoSuchMethodException {
        return clazz.getMethod(methodName, argTypes);
    }

    public static Method getMethod(String className, String methodName, String[] typeNames) throws ClassNotFoundException, NoSuchMethodException {
        Class clazz = Class.forName(className);
        Class[] argTypes = new Class[typeNames.length];
        int count = argTypes.length;

        for (int j = 0; j < count; j++) {
            argTypes[j] = Class.forName(typeNames[j]);
        }

        return clazz.getMethod(methodName, argTypes);
    }

    /**
     * getDeclaredField searches only the target's runtime class, so a field inherited from a
     * superclass raises NoSuchFieldException; that exception is printed and null is returned. A
     * null target raises NullPointerException, which is not caught.
     */
    public static Object getProperty(Object target, String fieldName) {
        Object value = null;
        try {
            Class targetClass = target.getClass();
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(target);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * getField finds only public fields, including inherited ones.
     */
    public static Field getProperty(Class clazz, String fieldName) throws NoSuchFieldException {
        return clazz.getField(fieldName);
    }

    public static Field getProperty(String className, String fieldName) throws ClassNotFoundException, NoSuchFieldException {
        Class clazz = Class.forName(className);
        return clazz.getField(fieldName);
    }

    public static Object getPropertyValue(Class clazz, Object target, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        return getProperty(clazz, fieldName).get(target);
    }

    public static Object getPropertyValue(String className, Object target, String fieldName) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        return getProperty(className, fieldName).get(target);
    }

    /**
     * Calls must run in this order: setClass fills mCurrentClass and getField then reads it.
     * Passing null to field.get only reads static fields. Every failure returns null, so a null
     * result does not separate a missing field from a field whose value is null.
     */
    public static Object getStaticProperty(String className, String fieldName) {
        Object value = null;
        if (!setClass(className))
            return value;
        Field field = getField(fieldName);
        if (field != null)
            try {
                value = field.get(null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        return value;
    }

    public static Object invokeMethod(Class clazz, Object target, String methodName, Class[] argTypes, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // For a static method, invoke ignores target.
        Method method = getMethod(clazz, methodName, argTypes);
        return method.invoke(target, args);
    }

    public static Object invokeMethod(Object target, String methodName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The null goes to the varargs overload as a null array, so getArgsClasses returns null
        // and a no-argument method is looked up and called.
        return invokeMethod(target, methodName, null);
    }

    public static Object invokeMethod(Object target, String methodName, Class[] argTypes, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredMethod with setAccessible reaches private methods declared on the target's
        // own class, but not inherited ones.
        Method method = target.getClass().getDeclaredMethod(methodName, argTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    public static Object invokeMethod(Object target, String methodName, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethod(target, methodName, getArgsClasses(args), args);
    }

    public static Object invokeMethod(String className, Object target, String methodName, Class[] argTypes, Object[] args) 
    		throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = Class.forName(className);
        Method method = getMethod(clazz, methodName, argTypes);
        return method.invoke(target, args);
    }

    public static Object invokeStaticMethod(String className, String methodName) {
        Object result = null;
        try {
            // The cast makes args itself null rather than a one-element array holding null, so a
            // no-argument static method is selected.
            result = invokeStaticMethod(className, methodName, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        Object result = null;
        try {
            // Any reflection failure, or an exception thrown by the called method, is printed and
            // gives null.
            result = invokeStaticMethod(className, methodName, args, getArgsClasses(args));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>[] argTypes) 
    		throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class targetClass = Class.forName(className);
        Method method = targetClass.getDeclaredMethod(methodName, argTypes);
        method.setAccessible(true);
        // The receiver passed to invoke is ignored for static methods; a non-static method found
        // here would be called on targetClass and fail inside invoke.
        return method.invoke(targetClass, args);
    }

    public static Object newInstance(Class clazz, Class[] argTypes, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = getConstructor(clazz, argTypes);
        return constructor.newInstance(args);
    }

    public static Object newInstance(String className, String[] typeNames, Object arg) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = getConstructor(className, typeNames);
        // The single arg is passed as the only constructor argument, so typeNames should name
        // exactly one type.
        return constructor.newInstance(arg);
    }

    /**
     * Class.forName either returns a class or throws. On ClassNotFoundException, mCurrentClass
     * keeps its previous value, but false is still returned. Other errors, such as
     * ExceptionInInitializerError, propagate.
     */
    public static final boolean setClass(String className) {
        boolean result = false;
        try {
            mCurrentClass = Class.forName(className);
            if (mCurrentClass != null) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void setPropertyValue(Class clazz, Object target, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        // Setting a public static field this way ignores target.
        getProperty(clazz, fieldName).set(target, value);
    }

    public static void setPropertyValue(String className, Object target, String fieldName, Object value) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        getProperty(className, fieldName).set(target, value);
    }

    /**
     * Returns null when no instance was given; otherwise it looks up a public constructor of the
     * instance's runtime class.
     */
    public Constructor getConstructor(Class[] argTypes) throws NoSuchMethodException {
        Constructor constructor = null;
        if (instance != null) {
            Class clazz = instance.getClass();
            constructor = clazz.getConstructor(argTypes);
        }
        return constructor;
    }

    /**
     * Returns null when no instance was given. Only public methods, including inherited ones, are
     * found.
     */
    public Method getMethod(String methodName, Class[] argTypes) throws NoSuchMethodException {
        Method method = null;
        if (instance != null) {
            method = instance.getClass().getMethod(methodName, argTypes);
        }
        return method;
    }

    /**
     * Returns null when no instance was given; only public fields are found.
     */
    public Field getProperty(String fieldName) throws NoSuchFieldException {
        Object field = null;
        if (instance != null) {
            field = instance.getClass().getField(fieldName);
        }
        return (Field) field;
    }

    public Object getPropertyValue(String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = getProperty(fieldName);
        return field.get(instance);
    }

    public Object invokeMethod(String methodName, Class[] argTypes, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = getMethod(methodName, argTypes);
        return method.invoke(instance, args);
    }

    /**
     * Builds a new object of the same runtime class as the wrapped instance, not a copy of it.
     */
    public Object newInstance(Class[] argTypes, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = getConstructor(argTypes);
        return constructor.newInstance(args);
    }

    public void setPropertyValue(String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field field = getProperty(fieldName);
        field.set(instance, value);
    }
}
