/*
 * Response packet that adds a Localitate result to the generic status fields.
 */
package com.dalreria.entity;

public class PachetLocalitate extends PachetRaspunsGeneric {

	private Localitate result;

	public Localitate getResult() {
		return result;
	}
}
