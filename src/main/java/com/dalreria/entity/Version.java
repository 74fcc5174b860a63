/*
 * Pairs a module name with its version string. Both are plain mutable fields and are null until
 * set.
 */
package com.dalreria.entity;

public class Version {

	private String module;
	private String version;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
