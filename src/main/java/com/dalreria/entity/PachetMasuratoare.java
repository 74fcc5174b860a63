/*
 * Response packet whose result is a single MasuratoareSalvare object.
 */
package com.dalreria.entity;

public class PachetMasuratoare extends PachetRaspunsGeneric {

	private MasuratoareSalvare result;

	public MasuratoareSalvare getResult() {
		return result;
	}
}
