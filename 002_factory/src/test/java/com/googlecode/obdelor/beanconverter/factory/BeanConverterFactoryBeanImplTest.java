/*
 * Tests BeanConverterFactoryBeanImpl through Spring XML bean definitions. Loading
 * example-beans.xml must give one shared converter that copies a person and its nested address. A
 * definition naming a class that cannot be loaded must fail when the bean is created.
 */
package com.googlecode.obdelor.beanconverter.factory;

import static org.junit.Assert.*;

import com.googlecode.obdelor.beanconverter.api.BeanConverter;
import com.googlecode.obdelor.beanconverter.example.Address_TypeA;
import com.googlecode.obdelor.beanconverter.example.Person_TypeA;
import com.googlecode.obdelor.beanconverter.example.Person_TypeB;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class BeanConverterFactoryBeanImplTest {

	/**
	 * Each call gives a fresh factory that only registers definitions, so tests share no beans and
	 * creation waits for getBean.
	 */
	private static DefaultListableBeanFactory read(Resource definition) {
		DefaultListableBeanFactory beanFactory = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(beanFactory).loadBeanDefinitions(definition);
		return beanFactory;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void xmlDefinitionGivesSingletonConverter() {
		DefaultListableBeanFactory beanFactory = read(new ClassPathResource("example-beans.xml"));
		BeanConverter<Person_TypeA, Person_TypeB> converter = beanFactory.getBean("personConverter", BeanConverter.class);
		// Two lookups returning the same object show the converter is a singleton bean.
		assertSame(converter, beanFactory.getBean("personConverter"));

		Person_TypeA person = new Person_TypeA();
		person.setName("Alice");
		person.setAddress(new Address_TypeA());
		person.getAddress().setCity("Lyon");
		Person_TypeB converted = converter.convert(person);

		assertEquals("Alice", converted.getName());
		// The city is reached through Person_TypeB.getAddress, so the address was converted as
		// well.
		assertEquals("Lyon", converted.getAddress().getCity());
	}

	@Test
	public void unknownClassNameIsRefused() {
		// Inline definition that wires a BeanConverterFactoryImpl as converterFactory and gives
		// the source class as a string naming no loadable class.
		String xml = "<beans xmlns='http://www.springframework.org/schema/beans'"
				+ " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:schemaLocation='http://www.springframework.org/schema/beans"
				+ " http://www.springframework.org/schema/beans/spring-beans.xsd'>"
				+ "<bean id='converter' class='" + BeanConverterFactoryBeanImpl.class.getName() + "'>"
				+ "<property name='converterFactory'><bean class='" + BeanConverterFactoryImpl.class.getName() + "'/></property>"
				+ "<property name='sourceClass' value='no.such.Bean'/>"
				+ "<property name='targetClass' value='" + Person_TypeB.class.getName() + "'/>"
				+ "</bean></beans>";
		DefaultListableBeanFactory beanFactory = read(new ByteArrayResource(xml.getBytes(StandardCharsets.UTF_8)));
		try {
			// The failure surfaces here, when the bean is first created, not while the XML is
			// read.
			beanFactory.getBean("converter");
			fail();
		} catch (BeanCreationException e) {
			// contains searches the whole cause chain, so the ClassNotFoundException may be nested
			// inside other exceptions.
			assertTrue(e.contains(ClassNotFoundException.class));
		}
	}
}
