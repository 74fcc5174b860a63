/*
 * Holds a user's last name, first name, email and password as plain mutable strings, each null
 * until set. No validation is applied here; checks such as Util.emailValid are not called.
 */
package com.dalreria.entity;

public class UtilizatorCreare {

	private String nume;
	private String prenume;
	private String email;
	private String parola;

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public String getPrenume() {
		return prenume;
	}

	public void setPrenume(String prenume) {
		this.prenume = prenume;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getParola() {
		return parola;
	}

	public void setParola(String parola) {
		this.parola = parola;
	}
}
