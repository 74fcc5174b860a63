/*
 * Response packet whose result is a list of MasuratoareTraceRoute entries.
 */
package com.dalreria.entity;

import java.util.List;

public class PachetTraceRoute extends PachetRaspunsGeneric {

	private List<MasuratoareTraceRoute> result;

	public List<MasuratoareTraceRoute> getResult() {
		return result;
	}
}
