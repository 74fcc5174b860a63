/*
 * Adapts one history line (IstoricLinieAfisare) into a table row. It pairs a display row number
 * kept as text with the line, and each getter forwards to the matching field of the line.
 */
package com.dalreria.entity;

/**
 *         Linie din tabelul de istoric.
 *
 */
public class HistoryModel {

	private String nrCrt;
	private IstoricLinieAfisare linie;

	/**
	 * Nothing checks the line for null, so a null line makes every getter except getNrCrt throw
	 * NullPointerException.
	 */
	public HistoryModel(String nrCrt, IstoricLinieAfisare linie) {
		this.nrCrt = nrCrt;
		this.linie = linie;
	}

	public Integer getId() {
		return linie.getId();
	}

	public String getNrCrt() {
		return nrCrt;
	}

	public String getAccess() {
		return linie.getAcces();
	}

	public String getDevice() {
		return linie.getDevice();
	}

	public String getApp() {
		return linie.getAplicatie();
	}

	public String getProvider() {
		return linie.getFurnizor();
	}

	public String getDate() {
		return linie.getDataOra();
	}

	public String getDownload() {
		return linie.getDownload();
	}

	public String getUpload() {
		return linie.getUpload();
	}

	public String getLatency() {
		return linie.getLatenta();
	}

	public String getVariation() {
		return linie.getVariatii();
	}

	public String getLoss() {
		return linie.getPierderi();
	}

	public String getDetails() {
		return linie.getDetalii();
	}

	public String getOptim() {
		return linie.getOptim();
	}
}
