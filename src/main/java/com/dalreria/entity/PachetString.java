/*
 * Response packet carrying a single String result alongside the generic status.
 */
package com.dalreria.entity;

public class PachetString extends PachetRaspunsGeneric {

	private String result;

	public String getResult() {
		return result;
	}
}
