/*
 * Holds the values shown after a speed test as one mutable bean: measured rates and delays,
 * location and provider data, connection and device details, thread counts, transfer totals,
 * network traffic and a linked MasuratoareSalvare. Each field has only a plain getter and setter,
 * with no validation or conversion, so callers may fill it in any order and readers get whatever
 * was last set. Most text fields start as empty strings. variatiePutereSemnal, the two CPU load
 * fields and the two memory fields start as null, and the numeric fields start at zero, so a
 * reader must allow for null on those.
 */
package com.dalreria.test;

import com.dalreria.entity.MasuratoareSalvare;

/**
 * Clasa cu informatiile afisate dupa testul de viteza
 *
 */
public class InfoAfisare {

	/**
	 * Kept as ready-made text; this class does not parse or format the date.
	 */
	private String dataTestului = "";
	
	/**
	 * Results are stored as display strings, not numbers, so whatever text a caller sets is shown
	 * as is and no arithmetic is done here.
	 */
	private String download = "";
	private String upload = "";
	private String intarziere = "";
	private String variatie = "";
	private String pierderi = "";
	
	/**
	 * Defaults to 0, so an unset hop count cannot be told apart from a real count of zero.
	 */
	private int numarHopuri;
	
	private String judet = "";
	private String orasComuna = "";
	private String localitate= "";
	private String furnizor= "";
	private String oferta= "";
	
	private String ip= "";
	private String so= "";
	private String tipConexiune= "";
	private String semnal= "";
	/**
	 * Has no initializer, so it stays null until set, unlike the empty-string fields around it.
	 */
	private String variatiePutereSemnal;
	/**
	 * Thread counts are text here, so a caller holding an int must convert it before setting.
	 */
	private String numarThreaduriDownload = "";
	private String numarThreaduriUpload = "";
	/**
	 * Plain doubles that default to 0.0; this class fixes no unit for the totals.
	 */
	private double totalDownloadTransfer;
	private double totalUploadTransfer;
	
	/**
	 * These four fields have no initializer, so each getter returns null until its setter has been
	 * called.
	 */
	private String cpuLoadBeforeTest;
	private String cpuLoadDuringTest;
	private String deviceMemory;
	private String deviceMemoryUsed;
	
	/**
	 * Traffic figures are kept as text beside the numeric totals above; nothing here keeps the two
	 * in step.
	 */
	private String traficReteaDownload = "";
	private String traficReteaUpload = "";

	/**
	 * Empty string until set; no fixed set of values is enforced.
	 */
	private String tipAplicatie = "";
	
	/**
	 * Null until setMasuratoare is called.
	 */
	private MasuratoareSalvare masuratoare;
	
	public String getDataTestului() {
		return dataTestului;
	}
	public void setDataTestului(String dataTestului) {
		this.dataTestului = dataTestului;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	public String getUpload() {
		return upload;
	}
	public void setUpload(String upload) {
		this.upload = upload;
	}
	public String getIntarziere() {
		return intarziere;
	}
	public void setIntarziere(String intarziere) {
		this.intarziere = intarziere;
	}
	public String getVariatie() {
		return variatie;
	}
	public void setVariatie(String variatie) {
		this.variatie = variatie;
	}
	public String getPierderi() {
		return pierderi;
	}
	public void setPierderi(String pierderi) {
		this.pierderi = pierderi;
	}
	public int getNumarHopuri() {
		return numarHopuri;
	}
	public void setNumarHopuri(int numarHopuri) {
		this.numarHopuri = numarHopuri;
	}
	public String getJudet() {
		return judet;
	}
	public void setJudet(String judet) {
		this.judet = judet;
	}
	public String getOrasComuna() {
		return orasComuna;
	}
	public void setOrasComuna(String orasComuna) {
		this.orasComuna = orasComuna;
	}
	public String getLocalitate() {
		return localitate;
	}
	public void setLocalitate(String localitate) {
		this.localitate = localitate;
	}
	public String getFurnizor() {
		return furnizor;
	}
	public void setFurnizor(String furnizor) {
		this.furnizor = furnizor;
	}
	public String getOferta() {
		return oferta;
	}
	public void setOferta(String oferta) {
		this.oferta = oferta;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getSo() {
		return so;
	}
	public void setSo(String so) {
		this.so = so;
	}
	public String getTipConexiune() {
		return tipConexiune;
	}
	public void setTipConexiune(String tipConexiune) {
		this.tipConexiune = tipConexiune;
	}
	public String getSemnal() {
		return semnal;
	}
	public void setSemnal(String semnal) {
		this.semnal = semnal;
	}
	public String getVariatiePutereSemnal() {
		return variatiePutereSemnal;
	}
	public void setVariatiePutereSemnal(String variatiePutereSemnal) {
		this.variatiePutereSemnal = variatiePutereSemnal;
	}
	public String getNumarThreaduriDownload() {
		return numarThreaduriDownload;
	}
	public void setNumarThreaduriDownload(String numarThreaduriDownload) {
		this.numarThreaduriDownload = numarThreaduriDownload;
	}
	public String getNumarThreaduriUpload() {
		return numarThreaduriUpload;
	}
	public void setNumarThreaduriUpload(String numarThreaduriUpload) {
		this.numarThreaduriUpload = numarThreaduriUpload;
	}
	public double getTotalDownloadTransfer() {
		return totalDownloadTransfer;
	}
	public void setTotalDownloadTransfer(double totalDownloadTransfer) {
		this.totalDownloadTransfer = totalDownloadTransfer;
	}
	public double getTotalUploadTransfer() {
		return totalUploadTransfer;
	}
	public void setTotalUploadTransfer(double totalUploadTransfer) {
		this.totalUploadTransfer = totalUploadTransfer;
	}
	public String getCpuLoadBeforeTest() {
		return cpuLoadBeforeTest;
	}
	public void setCpuLoadBeforeTest(String cpuLoadBeforeTest) {
		this.cpuLoadBeforeTest = cpuLoadBeforeTest;
	}
	public String getCpuLoadDuringTest() {
		return cpuLoadDuringTest;
	}
	public void setCpuLoadDuringTest(String cpuLoadDuringTest) {
		this.cpuLoadDuringTest = cpuLoadDuringTest;
	}
	public String getDeviceMemory() {
		return deviceMemory;
	}
	public void setDeviceMemory(String deviceMemory) {
		this.deviceMemory = deviceMemory;
	}
	public String getDeviceMemoryUsed() {
		return deviceMemoryUsed;
	}
	public void setDeviceMemoryUsed(String deviceMemoryUsed) {
		this.deviceMemoryUsed = deviceMemoryUsed;
	}
	public String getTraficReteaDownload() {
		return traficReteaDownload;
	}
	public void setTraficReteaDownload(String traficReteaDownload) {
		this.traficReteaDownload = traficReteaDownload;
	}
	public String getTraficReteaUpload() {
		return traficReteaUpload;
	}
	public void setTraficReteaUpload(String traficReteaUpload) {
		this.traficReteaUpload = traficReteaUpload;
	}
	public String getTipAplicatie() {
		return tipAplicatie;
	}
	public void setTipAplicatie(String tipAplicatie) {
		this.tipAplicatie = tipAplicatie;
	}

	/**
	 * Returns the stored reference itself, so changes made through it are seen by every holder of
	 * this InfoAfisare.
	 */
	public MasuratoareSalvare getMasuratoare() {
		return masuratoare;
	}
	/**
	 * Stores the given reference without copying; a later change to that object shows up here too.
	 */
	public void setMasuratoare(MasuratoareSalvare masuratoare) {
		this.masuratoare = masuratoare;
	}
	
	
	
	
}
