/*
 * Shows the converter used from a plain Spring bean factory. After conversion it prints the simple
 * class names of the result and of its address, so the output shows which target types were built,
 * along with the copied name, age and city.
 */
package com.googlecode.obdelor.beanconverter.example;

import com.googlecode.obdelor.beanconverter.api.BeanConverter;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.ClassPathResource;

/**
 * Reads example-beans.xml, gets the converter bean and converts a person holding an address.
 */
public class Example {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		DefaultListableBeanFactory beanFactory = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(beanFactory).loadBeanDefinitions(new ClassPathResource("example-beans.xml"));
		// The typed lookup checks only the raw BeanConverter type, hence the unchecked warning
		// suppressed above.
		BeanConverter<Person_TypeA, Person_TypeB> converter = beanFactory.getBean("personConverter", BeanConverter.class);

		Address_TypeA address = new Address_TypeA();
		address.setCity("Lyon");
		Person_TypeA person = new Person_TypeA();
		person.setName("Alice");
		person.setAge(42);
		person.setAddress(address);

		Person_TypeB converted = converter.convert(person);
		System.out.println(converted.getClass().getSimpleName() + ": name=" + converted.getName()
				+ ", age=" + converted.getAge());
		System.out.println(converted.getAddress().getClass().getSimpleName() + ": city="
				+ converted.getAddress().getCity());
	}
}
