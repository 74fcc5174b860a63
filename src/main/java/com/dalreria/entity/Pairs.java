/*
 * Holds a String id and a String value; only the id can be read back.
 */
package com.dalreria.entity;

public class Pairs {

	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
