/*
 * Response packet that adds a UtilizatorCreare result holding user details.
 */
package com.dalreria.entity;

public class PachetInfoUtilizator extends PachetRaspunsGeneric {

	private UtilizatorCreare result;

	public UtilizatorCreare getResult() {
		return result;
	}
}
