/*
 * Carries one snapshot of device state: network traffic counters, CPU load and frequency, memory
 * figures, signal and access type, hardware serial identifiers, and battery status.
 * DeviceInfoListener.updateInfo takes it as its argument. Every field is set on its own through a
 * setter with no checks. Nothing ties freeMemory, physicalMemorySize and memoryLoadPercent
 * together, so whoever fills the snapshot must keep them consistent.
 */
package com.dalreria.test;

public class InfoDevice {

	/**
	 * Traffic counters are longs that start at 0; this class fixes no unit or reset rule.
	 */
	private long downloadTraffic;
	private long uploadTraffic;
	
	private double cpuLoad;
	private long freeMemory;
	private long physicalMemorySize;
	/**
	 * Stored as given, not computed from freeMemory and physicalMemorySize.
	 */
	private double memoryLoadPercent;
	private long cpuFrequency;
	
	/**
	 * Signal strength and access type are free text; null until set.
	 */
	private String signalStrength;
	private String accessType;
	
	
	private String motherboardSerialNumber;
	private String diskSerialNumber;
	private String volumeSerialNumber;
	private String macSN; // serial number sau adresa unica a interfetei de retea
	
	/**
	 * Defaults to 100, so a snapshot whose source never sets the battery reads as full.
	 */
	private int batteryLevel = 100;

	/**
	 * Defaults to true, so an unset snapshot reads as charging.
	 */
	private boolean charging = true;

	public long getDownloadTraffic() {
		return downloadTraffic;
	}

	public void setDownloadTraffic(long downloadTraffic) {
		this.downloadTraffic = downloadTraffic;
	}

	public long getUploadTraffic() {
		return uploadTraffic;
	}

	public void setUploadTraffic(long uploadTraffic) {
		this.uploadTraffic = uploadTraffic;
	}

	public double getCpuLoad() {
		return cpuLoad;
	}

	public void setCpuLoad(double cpuLoad) {
		this.cpuLoad = cpuLoad;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(long freeMemory) {
		this.freeMemory = freeMemory;
	}

	public long getPhysicalMemorySize() {
		return physicalMemorySize;
	}

	public void setPhysicalMemorySize(long physicalMemorySize) {
		this.physicalMemorySize = physicalMemorySize;
	}

	public long getCpuFrequency() {
		return cpuFrequency;
	}

	public void setCpuFrequency(long cpuFrequency) {
		this.cpuFrequency = cpuFrequency;
	}

	public String getSignalStrength() {
		return signalStrength;
	}

	public void setSignalStrength(String signalStrength) {
		this.signalStrength = signalStrength;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getMotherboardSerialNumber() {
		return motherboardSerialNumber;
	}

	public void setMotherboardSerialNumber(String motherboardSerialNumber) {
		this.motherboardSerialNumber = motherboardSerialNumber;
	}

	public String getDiskSerialNumber() {
		return diskSerialNumber;
	}

	public void setDiskSerialNumber(String diskSerialNumber) {
		this.diskSerialNumber = diskSerialNumber;
	}

	public String getVolumeSerialNumber() {
		return volumeSerialNumber;
	}

	public void setVolumeSerialNumber(String volumeSerialNumber) {
		this.volumeSerialNumber = volumeSerialNumber;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public double getMemoryLoadPercent() {
		return memoryLoadPercent;
	}

	public void setMemoryLoadPercent(double memoryLoadPercent) {
		this.memoryLoadPercent = memoryLoadPercent;
	}

	public String getMacSN() {
		return macSN;
	}

	public void setMacSN(String macSN) {
		this.macSN = macSN;
	}

	public boolean isCharging() {
		return charging;
	}

	public void setCharging(boolean charging) {
		this.charging = charging;
	}
}
