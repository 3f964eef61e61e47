package com.googlecode.obdelor.beanconverter.asm;

import java.util.List;
import java.util.Map;

/**
 * Generator which builds BeanConverter implementation from scratch.
 * Generate byte code for the converter class.
 * 
 *
 * @param <S> Class of source object to be converted
 * @param <T> Class of object to be converted to.
 */
public interface ClassGenerator<S, T> {
    
    /**
     * Generate a class which is able to convert S to T. The generated class 
     * translate an object of Class#S to an object of Class#T.
     * @param className The FQDN of the generated class.
     * @param source Source class of the object to be converted from
     * @param target Target class of the object to be converted to 
     * @return The byte code of the generated converter class.
     * @throws Exception Error during class code generation
     */
    byte[] generateConverterClass(final String className, Class<S> source, Class<T> target) throws Exception;
    
    /**
     * Set the map of entities convert rules.
     * @param entitiesConvertMap The key is the regex describing input entity name, 
     * the value is the list of patterns used to build the converted entity class name.
     */
    public void setEntitiesConvertMap(Map<String,List<String>> entitiesConvertMap);
    
}
