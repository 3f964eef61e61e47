/*
 * Turns a BeanConverterFactory into a Spring factory bean. The factory and the source and target
 * class names are set first, with each name resolved to a class through this class's loader.
 * getObject then asks the factory for the converter for that pair.
 */
package com.googlecode.obdelor.beanconverter.factory;

import com.googlecode.obdelor.beanconverter.api.BeanConverter;
import com.googlecode.obdelor.beanconverter.api.BeanConverterFactory;

import org.springframework.beans.factory.FactoryBean;

/**
 * Spring {@link FactoryBean} implementation used to provide
 * {@link BeanConverter}s using a {@link BeanConverterFactory}.
 */
public class BeanConverterFactoryBeanImpl<S, T> implements
		FactoryBean<BeanConverter<S, T>> {

	private BeanConverterFactory<S, T> converterFactory;
	private Class<S> sourceClass;
	private Class<T> targetClass;
	
	@Override
	public BeanConverter<S, T> getObject() throws Exception {
		// All three setters must have run first; an unset factory fails here.
		return converterFactory.getConverter(sourceClass, targetClass);
	}

	@Override
	public Class<BeanConverter> getObjectType() {
		return BeanConverter.class;
	}

	@Override
	public boolean isSingleton() {
		// Returning true lets Spring cache the first converter and reuse it.
		return true;
	}

	public void setConverterFactory(BeanConverterFactory<S, T> converterFactory) {
		this.converterFactory = converterFactory;
	}
	
	@SuppressWarnings("unchecked")
	public void setSourceClass(String sourceClass) throws ClassNotFoundException{
		this.sourceClass = (Class<S>) getClass(sourceClass);
	}
	
	@SuppressWarnings("unchecked")
	public void setTargetClass(String targetClass) throws ClassNotFoundException{
		this.targetClass = (Class<T>) getClass(targetClass);
	}
	
	private Class<?> getClass(String className) throws ClassNotFoundException{
		// This calls the no-argument Object.getClass, not the overload, so names resolve through
		// the loader that loaded this class.
		ClassLoader cl = getClass().getClassLoader();
		return cl.loadClass(className);
	}
}
