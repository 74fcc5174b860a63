/*
 * Holds a fixed snapshot of the last automated-testing notification: its type, test number,
 * reason, duration in minutes and the date as text. The constructor sets every field and there are
 * no setters. It does not check its arguments, so any of the fields may be null.
 */
package com.dalreria.monitoring;

/**
 * Ultima notificare a testarii automate, retransmisa ascultatorilor noi.
 */
public class SubscriptionNotification {

	private NotificationType type;
	private Integer testNumber;
	private String reason;
	private Integer durationInMinutes;
	private String date;

	public SubscriptionNotification(NotificationType type, Integer testNumber, String reason, Integer durationInMinutes, String date) {
		this.type = type;
		this.testNumber = testNumber;
		this.reason = reason;
		this.durationInMinutes = durationInMinutes;
		this.date = date;
	}

	public NotificationType getType() {
		return type;
	}

	public Integer getTestNumber() {
		return testNumber;
	}

	public String getReason() {
		return reason;
	}

	public Integer getDurationInMinutes() {
		return durationInMinutes;
	}

	public String getDate() {
		return date;
	}
}
