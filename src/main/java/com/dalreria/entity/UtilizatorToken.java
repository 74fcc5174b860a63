/*
 * Holds a single token string with a plain getter and setter.
 */
package com.dalreria.entity;

public class UtilizatorToken {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
