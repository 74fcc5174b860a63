/*
 * Response packet that adds a list of Furnizor results to the generic status.
 */
package com.dalreria.entity;

import java.util.List;

public class PachetFurnizori extends PachetRaspunsGeneric {

	private List<Furnizor> result;

	public List<Furnizor> getResult() {
		return result;
	}
}
