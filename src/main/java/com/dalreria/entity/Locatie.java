/*
 * Holds a position as boxed latitude, longitude and accuracy values. Each is null until set, and
 * the getters and setters read and write the fields with no range checks.
 */
package com.dalreria.entity;

public class Locatie {

	private Double latitudine;
	private Double longitudine;
	private Double accuracy;

	public Double getLatitudine() {
		return latitudine;
	}

	public void setLatitudine(Double latitudine) {
		this.latitudine = latitudine;
	}

	public Double getLongitudine() {
		return longitudine;
	}

	public void setLongitudine(Double longitudine) {
		this.longitudine = longitudine;
	}

	public Double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}
}
