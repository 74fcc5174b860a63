/*
 * Response packet that adds an IpData result to the generic status fields.
 */
package com.dalreria.entity;

public class PachetIp extends PachetRaspunsGeneric {

	private IpData result;

	public IpData getResult() {
		return result;
	}
}
