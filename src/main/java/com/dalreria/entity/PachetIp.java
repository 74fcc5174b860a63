package com.dalreria.entity;

public class PachetIp extends PachetRaspunsGeneric {

	private IpData result;

	public IpData getResult() {
		return result;
	}

	public void setResult(IpData result) {
		this.result = result;
	}
}
