package com.dalreria.entity;

public class PachetSalvareNotificare extends PachetRaspunsGeneric {

	private Long result;

	public Long getResult() {
		return result;
	}

	public void setResult(Long result) {
		this.result = result;
	}
}
