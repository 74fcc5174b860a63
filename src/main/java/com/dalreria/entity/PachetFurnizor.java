/*
 * Response packet whose result is an Identificare carrying a single Integer provider id. The
 * nested static class can be created and filled on its own, apart from any packet.
 */
package com.dalreria.entity;

public class PachetFurnizor extends PachetRaspunsGeneric {

	private Identificare result;

	public Identificare getResult() {
		return result;
	}

	public static class Identificare {

		private Integer idfurnizor;

		public Integer getIdfurnizor() {
			return idfurnizor;
		}

		public void setIdfurnizor(Integer idfurnizor) {
			this.idfurnizor = idfurnizor;
		}
	}

}
