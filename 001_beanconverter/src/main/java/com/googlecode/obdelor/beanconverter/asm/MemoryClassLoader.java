package com.googlecode.obdelor.beanconverter.asm;

/**
 * Class loader defining generated converter classes from their byte code in memory.
 * Its parent is the loader of the library, so a generated class resolves BeanConverter,
 * the factory and the bean classes.
 */
public class MemoryClassLoader extends ClassLoader {

    public MemoryClassLoader() {
        super(MemoryClassLoader.class.getClassLoader());
    }

    /**
     * Define a class from its byte code.
     * @param name The binary name of the class, the one the byte code describes.
     * @param code The byte code of the class.
     * @return The defined class.
     */
    public Class<?> defineClass(String name, byte[] code) {
        return defineClass(name, code, 0, code.length);
    }
}
