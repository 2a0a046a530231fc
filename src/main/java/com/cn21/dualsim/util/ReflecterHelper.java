package com.cn21.dualsim.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection utilities. Most static methods look up public members only (getMethod, getField), but
 * invokeMethod(Object, ...) and invokeStaticMethod look up declared members and call
 * setAccessible. An instance wraps one target object for the non-static methods.
 */
public class ReflecterHelper {
    /**
     * This is shared static state. setClass overwrites it and getField reads it, so concurrent
     * getStaticProperty calls can race on it.
     */
    public static Class<?> mCurrentClass = null;
    private Object instance = null;

    public ReflecterHelper(Object instance) {
        this.instance = instance;
    }

    /**
     * Builds the parameter types used for the method lookup. Boolean, Long and Integer map to
     * their primitive types, so methods that take a boxed parameter will not match. A null element
     * leaves a null slot in the array. A null args array returns null, which reflection treats as
     * no parameters.
     */
    private static Class<?>[] getArgsClasses(Object[] args) {
        Class[] argTypes = null;
        int k;
        if (args == null) {
        	k = 0;
            argTypes = null;
        } else {
            argTypes = new Class[args.length];
            k = argTypes.length;
        }
        // boxed types are mapped to their primitive counterparts
        for (int i = 0; i < k; i++)
            if (args[i] != null) {
                argTypes[i] = args[i].getClass();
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

    public static Constructor getConstructor(String s, String[] typeNames) throws ClassNotFoundException, NoSuchMethodException {
        Class clazz = Class.forName(s);
        Class[] argTypes = new Class[typeNames.length];
        int i = argTypes.length;

        for (int j = 0; j < i; j++) {
            argTypes[j] = Class.forName(typeNames[j]);
        }

        return clazz.getConstructor(argTypes);
    }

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

    public static Method getMethod(Class clazz, String s, Class[] argTypes) throws NoSuchMethodException {
        return clazz.getMethod(s, argTypes);
    }

    public static Method getMethod(String s, String s1, String[] typeNames) throws ClassNotFoundException, NoSuchMethodException {
        Class clazz = Class.forName(s);
        Class[] argTypes = new Class[typeNames.length];
        int i = argTypes.length;

        for (int j = 0; j < i; j++) {
            argTypes[j] = Class.forName(typeNames[j]);
        }

        return clazz.getMethod(s1, argTypes);
    }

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

    public static Field getProperty(Class clazz, String s) throws NoSuchFieldException {
        return clazz.getField(s);
    }

    public static Field getProperty(String s, String s1) throws ClassNotFoundException, NoSuchFieldException {
        Class clazz = Class.forName(s);
        return clazz.getField(s1);
    }

    public static Object getPropertyValue(Class clazz, Object obj, String s) throws IllegalAccessException, NoSuchFieldException {
        return getProperty(clazz, s).get(obj);
    }

    public static Object getPropertyValue(String s, Object obj, String s1) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        return getProperty(s, s1).get(obj);
    }

    /**
     * Returns null if the class or field is missing, or if the field cannot be read. The lookup
     * goes only through getDeclaredField, so inherited fields are not found.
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

    public static Object invokeMethod(Class clazz, Object obj, String s, Class[] argTypes, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = getMethod(clazz, s, argTypes);
        return method.invoke(obj, args);
    }

    public static Object invokeMethod(Object obj, String s) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Passing a null Object[] resolves to the (Object, String, Object[]) overload, which means
        // a no-argument call.
        return invokeMethod(obj, s, null);
    }

    public static Object invokeMethod(Object obj, String s, Class[] argTypes, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredMethod sees only methods declared on the runtime class itself, not on its
        // superclasses.
        Method method = obj.getClass().getDeclaredMethod(s, argTypes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    public static Object invokeMethod(Object obj, String s, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethod(obj, s, getArgsClasses(args), args);
    }

    public static Object invokeMethod(String s, Object obj, String s1, Class[] argTypes, Object[] args) 
    		throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = Class.forName(s);
        Method method = getMethod(clazz, s1, argTypes);
        return method.invoke(obj, args);
    }

    public static Object invokeStaticMethod(String className, String methodName) {
        Object result = null;
        try {
            // The cast picks the Object[] overload, which in turn resolves to a no-argument static
            // method.
            result = invokeStaticMethod(className, methodName, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        Object result = null;
        try {
            // Errors are swallowed here and show up as a null result, so a method that returns
            // null cannot be told apart from a failure.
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
        // For a static method the receiver argument is ignored, so passing the Class object here
        // is harmless.
        return method.invoke(targetClass, args);
    }

    public static Object newInstance(Class clazz, Class[] argTypes, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = getConstructor(clazz, argTypes);
        return constructor.newInstance(args);
    }

    public static Object newInstance(String s, String[] typeNames, Object obj) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = getConstructor(s, typeNames);
        // The single obj is passed as the only constructor argument, so typeNames should name
        // exactly one type.
        return constructor.newInstance(obj);
    }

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

    public static void setPropertyValue(Class clazz, Object obj, String s, Object obj1) throws IllegalAccessException, NoSuchFieldException {
        getProperty(clazz, s).set(obj, obj1);
    }

    public static void setPropertyValue(String s, Object obj, String s1, Object obj2) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        getProperty(s, s1).set(obj, obj2);
    }

    public Constructor getConstructor(Class[] argTypes) throws NoSuchMethodException {
        Constructor constructor = null;
        if (instance != null) {
            Class clazz = instance.getClass();
            constructor = clazz.getConstructor(argTypes);
        }
        return constructor;
    }

    public Method getMethod(String s, Class[] argTypes) throws NoSuchMethodException {
        Method method = null;
        if (instance != null) {
            method = instance.getClass().getMethod(s, argTypes);
        }
        return method;
    }

    /**
     * Returns null when no instance is wrapped. getPropertyValue and setPropertyValue then throw
     * NullPointerException.
     */
    public Field getProperty(String s) throws NoSuchFieldException {
        Object obj = null;
        if (instance != null) {
            obj = instance.getClass().getField(s);
        }
        return (Field) obj;
    }

    public Object getPropertyValue(String s) throws IllegalAccessException, NoSuchFieldException {
        Field field = getProperty(s);
        return field.get(instance);
    }

    public Object invokeMethod(String s, Class[] argTypes, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = getMethod(s, argTypes);
        return method.invoke(instance, args);
    }

    public Object newInstance(Class[] argTypes, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor = getConstructor(argTypes);
        Object obj = constructor.newInstance(args);
        return obj;
    }

    public void setPropertyValue(String s, Object obj) throws IllegalAccessException, NoSuchFieldException {
        Field field = getProperty(s);
        field.set(instance, obj);
    }
}
