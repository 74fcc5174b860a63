/*
 * Response packet that declares a list of Geografie results and has no accessor here.
 */
package com.dalreria.entity;

import java.util.List;

public class PachetGeografie extends PachetRaspunsGeneric {

	private List<Geografie> result;
}
