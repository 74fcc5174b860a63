/*
 * Response packet whose Salvare result pairs a Long id with a Long monitor id. Both are boxed, so
 * either can be null, and the nested class can be filled on its own.
 */
package com.dalreria.entity;

public class PachetSalvareMasuratoare extends PachetRaspunsGeneric {

	private Salvare result;

	public Salvare getResult() {
		return result;
	}

	public static class Salvare {

		private Long id;
		private Long monitorId;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public Long getMonitorId() {
			return monitorId;
		}

		public void setMonitorId(Long monitorId) {
			this.monitorId = monitorId;
		}
	}

}
