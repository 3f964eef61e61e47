/*
 * Bean holding one city string behind a getter and setter.
 */
package com.googlecode.obdelor.beanconverter.example;

public class Address_TypeA {

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
