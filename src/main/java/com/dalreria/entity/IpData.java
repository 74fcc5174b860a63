/*
 * Plain holder for an IP address string, its version label and a proxy string, each set and read
 * through its own accessor with no checks.
 */
package com.dalreria.entity;

/**
 * 
 *         Clasa entity pentru IP.
 *         
 *
 */
public class IpData {

	private String ip;
	private String ipVersiune;
	private String proxy;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIpVersiune() {
		return ipVersiune;
	}

	public void setIpVersiune(String ipVersiune) {
		this.ipVersiune = ipVersiune;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	
	
}
