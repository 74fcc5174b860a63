/*
 * Response packet whose result is a list of Version entries.
 */
package com.dalreria.entity;

import java.util.List;

public class PachetVersion extends PachetRaspunsGeneric {

	private List<Version> result;

	public List<Version> getResult() {
		return result;
	}
}
