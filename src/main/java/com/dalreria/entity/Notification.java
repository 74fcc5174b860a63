/*
 * Carries a notification's message, its creation time as text and a monitor id. The fields can
 * only be set here, since the class has no getters.
 */
package com.dalreria.entity;

public class Notification {

	private String message;
	private String created;
	private Long idMonitor;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setIdMonitor(Long idMonitor) {
		this.idMonitor = idMonitor;
	}
}
