/*
 * Contract for screen controllers: dim the view, restore it, release resources.
 */
package com.dalreria.controller;

public interface BaseController {
	public void blur();
	
	public void removeBlur();
	
	public void cleanup();
}
