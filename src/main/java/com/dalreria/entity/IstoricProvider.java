/*
 * Holds a history provider's fixed int id, its name and its list of offers. toString returns the
 * name, which stays null until setName is called.
 */
package com.dalreria.entity;

import java.util.List;

public class IstoricProvider {

	private int id;
	private String name;
	private List<IstoricOferta> offers;

	public IstoricProvider(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<IstoricOferta> getOffers() {
		return offers;
	}

	public void setOffers(List<IstoricOferta> offers) {
		this.offers = offers;
	}

	@Override
	public String toString() {
		return name;
	}

}
