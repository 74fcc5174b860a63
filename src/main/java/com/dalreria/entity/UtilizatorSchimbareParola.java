/*
 * Carries the parolanoua and parolaveche strings of a password change as a plain bean, with no
 * checks on either value.
 */
package com.dalreria.entity;

public class UtilizatorSchimbareParola {
	
	private String parolanoua;
	private String parolaveche;
	
	public String getParolanoua() {
		return parolanoua;
	}
	
	public void setParolanoua(String parolanoua) {
		this.parolanoua = parolanoua;
	}
	
	public String getParolaveche() {
		return parolaveche;
	}
	
	public void setParolaveche(String parolaveche) {
		this.parolaveche = parolaveche;
	}
}
