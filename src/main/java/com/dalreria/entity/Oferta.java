/*
 * Holds an offer's int id and its name. toString returns the name, so an offer shows as its name
 * wherever it is turned into text.
 */
package com.dalreria.entity;

public class Oferta {

	private int id;
	private String denumire;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDenumire() {
		return denumire;
	}

	public void setDenumire(String denumire) {
		this.denumire = denumire;
	}

	@Override
	public String toString() {
		return denumire;
	}

}
