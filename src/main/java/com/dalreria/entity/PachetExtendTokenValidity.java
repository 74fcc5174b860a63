/*
 * Response packet that adds a Boolean result to the generic status fields.
 */
package com.dalreria.entity;

public class PachetExtendTokenValidity extends PachetRaspunsGeneric {

	private Boolean result;

	public Boolean getResult() {
		return result;
	}
}
