package com.dalreria.entity;

public class PachetExtendTokenValidity extends PachetRaspunsGeneric {

	private Boolean result;

	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}
}
