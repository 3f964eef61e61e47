/*
 * Builds a converter from one bean type to another at runtime: the generator emits class bytes, a
 * fresh in-memory loader defines them, and the new class is instantiated. The convert map set
 * beforehand is handed to the shared generator, so set it before asking for converters.
 */
package com.googlecode.obdelor.beanconverter.factory;

import com.googlecode.obdelor.beanconverter.api.BeanConverter;
import com.googlecode.obdelor.beanconverter.api.BeanConverterFactory;
import com.googlecode.obdelor.beanconverter.asm.ClassGenerator;
import com.googlecode.obdelor.beanconverter.asm.ConverterClassGeneratorImpl;
import com.googlecode.obdelor.beanconverter.asm.MemoryClassLoader;

import java.util.List;
import java.util.Map;

public class BeanConverterFactoryImpl<S, T> implements BeanConverterFactory<S, T> {

	private static final String GENERATED_PACKAGE_NAME = "com.googlecode.obdelor.beanconverter.generated";
	private final ClassGenerator<S, T> asmFactory = new ConverterClassGeneratorImpl<S, T>();

	public void setEntitiesConvertMap(Map<String, List<String>> entitiesConvertMap) {
		this.asmFactory.setEntitiesConvertMap(entitiesConvertMap);
	}

	public BeanConverter<S, T> getConverter(Class<S> from, Class<T> to) {
		BeanConverter<S, T> converter = null;
		// A loader per call, so a name defined before is defined again without a clash.
		MemoryClassLoader cl = new MemoryClassLoader();
		// The name multiplies both hash codes, so codes 3 and 5 give "Converter15".
		String converterClassName = GENERATED_PACKAGE_NAME + ".Converter" + from.hashCode() * to.hashCode();
		try {
			byte[] code = asmFactory.generateConverterClass(converterClassName, from, to);
			Class<BeanConverter<S, T>> c = (Class<BeanConverter<S, T>>) cl.defineClass(converterClassName, code);
			converter = c.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return converter;
	}

}
