/*
 * Adds a UtilizatorToken result to the inherited PachetRaspunsGeneric response type.
 */
package com.dalreria.entity;

public class PachetLogin extends PachetRaspunsGeneric {

	private UtilizatorToken result;

	public UtilizatorToken getResult() {
		return result;
	}

	public void setResult(UtilizatorToken result) {
		this.result = result;
	}
}
