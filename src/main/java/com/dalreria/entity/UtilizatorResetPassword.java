/*
 * Holds the email address for a password reset request; it is null until set.
 */
package com.dalreria.entity;

public class UtilizatorResetPassword {

	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
