/*
 * Holds history as lists of providers, devices, apps, connection types, download, upload, latency,
 * variation and packet-loss figures, plus one detail record per measurement. addIstoric merges
 * another Istoric into this one by appending each of its ten lists to the matching list here.
 */
package com.dalreria.entity;

import java.util.List;

/**
 *         Istoric cu entitati Object pentru detalii.
 *         
 */
public class Istoric {
	
	/**
	 * All lists start null; setters store the caller's list itself, so later changes made by the
	 * caller show through here.
	 */
	private List<IstoricProvider> providers;
	private List<String> devices;
	private List<String> apps;
	private List<String> connections;
	private List<Float> download;
	private List<Float> upload;
	private List<Float> latency;
	private List<Float> variation;
	private List<Float> packageLoss;
	
	/**
	 * Detail records, merged by addIstoric alongside the summary lists.
	 */
	private List<IstoricDetaliu> objects;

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

	public List<Float> getDownload() {
		return download;
	}

	public void setDownload(List<Float> download) {
		this.download = download;
	}

	public List<Float> getUpload() {
		return upload;
	}

	public void setUpload(List<Float> upload) {
		this.upload = upload;
	}

	public List<Float> getLatency() {
		return latency;
	}

	public void setLatency(List<Float> latency) {
		this.latency = latency;
	}

	public List<Float> getVariation() {
		return variation;
	}

	public void setVariation(List<Float> variation) {
		this.variation = variation;
	}

	public List<Float> getPackageLoss() {
		return packageLoss;
	}

	public void setPackageLoss(List<Float> packageLoss) {
		this.packageLoss = packageLoss;
	}
	
	public List<IstoricDetaliu> getObjects() {
		return objects;
	}

	public void setObjects(List<IstoricDetaliu> objects) {
		this.objects = objects;
	}
	
	/**
	 * Appends all ten lists in the same order and keeps duplicates. Every list on both objects
	 * must be non-null and this object's lists must accept additions, otherwise addAll throws; a
	 * failure midway leaves the earlier lists already extended.
	 */
	public void addIstoric(Istoric istoric){
		this.providers.addAll(istoric.getProviders());
		this.devices.addAll(istoric.getDevices());
		this.apps.addAll(istoric.getApps());
		this.connections.addAll(istoric.getConnections());
		this.download.addAll(istoric.getDownload());
		this.upload.addAll(istoric.getUpload());
		this.latency.addAll(istoric.getLatency());
		this.variation.addAll(istoric.getVariation());
		this.packageLoss.addAll(istoric.getPackageLoss());
		this.objects.addAll(istoric.getObjects());
	}
	
	

}
