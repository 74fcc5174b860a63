/*
 * Base of the Pachet response classes, holding a status and an error message; only the status can
 * be read.
 */
package com.dalreria.entity;

public class PachetRaspunsGeneric {

	private String status;
	private String errorMessage;

	public String getStatus() {
		return status;
	}
}
