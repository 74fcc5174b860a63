/*
 * Response packet carrying a single String result alongside the generic status.
 */
package com.dalreria.entity;

public class PachetSnmp extends PachetRaspunsGeneric {

	private String result;

	public String getResult() {
		return result;
	}
}
