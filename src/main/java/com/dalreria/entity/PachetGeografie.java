package com.dalreria.entity;

import java.util.List;

public class PachetGeografie extends PachetRaspunsGeneric {

	private List<Geografie> result;

	public List<Geografie> getResult() {
		return result;
	}

	public void setResult(List<Geografie> result) {
		this.result = result;
	}
}
