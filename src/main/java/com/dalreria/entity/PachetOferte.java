/*
 * Response packet whose result is a list of Oferta objects.
 */
package com.dalreria.entity;

import java.util.List;

public class PachetOferte extends PachetRaspunsGeneric {

	private List<Oferta> result;

	public List<Oferta> getResult() {
		return result;
	}
}
