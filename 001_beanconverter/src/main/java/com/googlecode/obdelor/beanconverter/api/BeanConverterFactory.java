package com.googlecode.obdelor.beanconverter.api;

/**
 * 
 * Bean converter factory. Generates BeanConverter for given classes.
 * 
 * @param <S> Class of source object to be converted
 * @param <T> Class of object to be converted to.
 */
public interface BeanConverterFactory<S, T> {
    
    /**
     * Get the converter which is able to convert S to T.
     * @param source Class of S
     * @param target Class of T to be converted to.
     * @return A BeanConverter which is able to convert source to target.
     */
    BeanConverter<S, T> getConverter(Class<S> source, Class<T> target);
}
