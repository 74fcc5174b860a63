/*
 * Holds a geography record's Integer id, readable but never set here.
 */
package com.dalreria.entity;

public class Geografie {

	private Integer id;

	public Integer getId() {
		return id;
	}
}
