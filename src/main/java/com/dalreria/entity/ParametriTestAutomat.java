/*
 * Holds numarZile, numarTeste and scala as plain ints with no range checks. The two counts start
 * at 0 and scala starts at 1.
 */
package com.dalreria.entity;

public class ParametriTestAutomat {
	
	private int numarZile;
	private int numarTeste;
	private int scala = 1;
	
	public int getNumarZile() {
		return numarZile;
	}
	
	public void setNumarZile(int numarZile) {
		this.numarZile = numarZile;
	}
	
	public int getNumarTeste() {
		return numarTeste;
	}
	
	public void setNumarTeste(int numarTeste) {
		this.numarTeste = numarTeste;
	}
	
	public int getScala() {
		return scala;
	}
	
	public void setScala(int scala) {
		this.scala = scala;
	}
}
