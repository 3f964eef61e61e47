/*
 * Bean with name, age and nested Address_TypeA properties, each with a getter and setter; Example
 * and the tests use it as the conversion source.
 */
package com.googlecode.obdelor.beanconverter.example;

public class Person_TypeA {

	private String name;
	private int age;
	private Address_TypeA address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Address_TypeA getAddress() {
		return address;
	}

	public void setAddress(Address_TypeA address) {
		this.address = address;
	}
}
