package com.dalreria.entity;

import java.util.List;

public class FiltreIstoric {

	private List<IstoricProvider> providers;
	private List<String> devices;
	private List<String> apps;
	private List<String> connections;

	public List<IstoricProvider> getProviders() {
		return providers;
	}

	public void setProviders(List<IstoricProvider> providers) {
		this.providers = providers;
	}

	public List<String> getDevices() {
		return devices;
	}

	public void setDevices(List<String> devices) {
		this.devices = devices;
	}

	public List<String> getApps() {
		return apps;
	}

	public void setApps(List<String> apps) {
		this.apps = apps;
	}

	public List<String> getConnections() {
		return connections;
	}

	public void setConnections(List<String> connections) {
		this.connections = connections;
	}
}
