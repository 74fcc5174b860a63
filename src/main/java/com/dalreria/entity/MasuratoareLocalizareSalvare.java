/*
 * Holds the location data attached to a saved measurement: a localization type, latitude,
 * longitude, a precision and a user geography id. The type and the geography id can only be
 * written here, while the coordinates and precision can also be read back.
 */
package com.dalreria.entity;

public class MasuratoareLocalizareSalvare {

	private String tipLocalizare;
	private Double lat;
	private Double lon;
	/**
	 * Precision is kept as a String, unlike the Double coordinates.
	 */
	private String precizieLocalizare;
	private Integer idGeografieUser;

	public void setTipLocalizare(String tipLocalizare) {
		this.tipLocalizare = tipLocalizare;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public String getPrecizieLocalizare() {
		return precizieLocalizare;
	}

	public void setPrecizieLocalizare(String precizieLocalizare) {
		this.precizieLocalizare = precizieLocalizare;
	}

	public void setIdGeografieUser(Integer idGeografieUser) {
		this.idGeografieUser = idGeografieUser;
	}
}
