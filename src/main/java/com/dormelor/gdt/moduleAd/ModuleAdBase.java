package com.dormelor.gdt.moduleAd;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Base of the GDT ad wrappers: init builds the SDK object, exec requests an ad, show displays it.
 */
public abstract class ModuleAdBase<T> {
    public abstract T init() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, InstantiationException;

    public abstract T show();

    public abstract T exec();

    /** Public constructor of the named class taking the given parameter types. */
    protected Constructor<?> getInstanceConstructor(String className, Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(parameterTypes);
    }
}
