/*
 * Mirror of Person_TypeA whose address property is an Address_TypeB, so conversion must build a
 * new address of that type rather than copy the reference.
 */
package com.googlecode.obdelor.beanconverter.example;

public class Person_TypeB {

	private String name;
	private int age;
	private Address_TypeB address;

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

	public Address_TypeB getAddress() {
		return address;
	}

	public void setAddress(Address_TypeB address) {
		this.address = address;
	}
}
