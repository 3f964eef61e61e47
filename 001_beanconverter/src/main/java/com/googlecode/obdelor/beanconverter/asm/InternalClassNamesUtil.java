package com.googlecode.obdelor.beanconverter.asm;

import com.googlecode.obdelor.beanconverter.api.BeanConverter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Defines names of common Java (and internal) classes in used as
 * constants. These names are used during Java byte-code generation.
 * 
 * @see <a href='http://asm.ow2.org/'>ASM Byte code generator.</a>
 *
 */
public class InternalClassNamesUtil
{
    public final static String OBJECT_ICN = getInternalName(Object.class);

    public final static String CLASS_ICN = getInternalName(Class.class);

    // Interfaces
    public final static String COLLECTION_ICN = getInternalName(Collection.class);

    public final static String ITERATOR_ICN = getInternalName(Iterator.class);

    public final static String MAP_ICN = getInternalName(Map.class);

    public final static String MAP_ENTRY_ICN = getInternalName(Map.Entry.class);

    public final static String STRING_ICN = getInternalName(String.class);

    public final static String SET_ICN = getInternalName(Set.class);

    // new internal classes
    public final static String BEANCONVERTER_ICN = getInternalName(BeanConverter.class);

    /**
     * For nested classes getName uses '$', so Map.Entry gives "java/util/Map$Entry", already the
     * internal form.
     */
    public static String getInternalName(Class<?> c)
    {
        return getInternalName(c.getName());
    }

    /**
     * Every dot becomes a slash: "a.b.C" gives "a/b/C".
     */
    public static String getInternalName(String className)
    {
        return className.replace('.', '/');
    }
    
    /**
     * The inverse of getInternalName; every slash becomes a dot.
     */
    public static String getExternalName(String className)
    {
        return className.replace('/', '.');
    }

}
