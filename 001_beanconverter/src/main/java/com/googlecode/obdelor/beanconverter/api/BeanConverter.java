package com.googlecode.obdelor.beanconverter.api;

/**
 * Bean converter interface for converting bean S to bean T.
 * 
 * @param <S> source bean class to be converted.
 * @param <T> target bean class to be converted.
 */
public interface BeanConverter<S, T> {
    /**
     * Convert bean S to target bean. A new bean is created.
     * @param s the source bean.
     * @return T target bean created.
     */
    T convert(S s);
}
