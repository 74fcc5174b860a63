/*
 * Wraps a single Integer city value, which is null until setCity is called.
 */
package com.dalreria.entity;

public class Localitate {

	private Integer city;

	public Integer getCity() {
		return city;
	}

	public void setCity(Integer city) {
		this.city = city;
	}
}
