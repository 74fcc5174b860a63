/*
 * Holds the filter for reading history from a server and turns it into a URL query string in
 * getConditieUrl. Problems found while filling it are gathered in mesajEroare by addMesajEroare,
 * one per line.
 */
package com.dalreria.entity;

/**
 *         Clasa entity pentru parametrii citire istoric.
 *         
 */
public class IstoricFiltru {

	private String providerType;

	private Integer provider;
	private Integer offer;
	private String connection;

	private String app;
	private String device;

	private String startDate;
	private String endDate;

	private String mesajEroare;

	/**
	 * Defaults to 300 and is not part of the query built by getConditieUrl.
	 */
	private int resultLimit = 300;

	/**
	 * Construieste parametrii URL pentru citirea istoricului de la server.
	 * Conexiunea, aplicatia si dispozitivul se codifica.
	 *
	 */
	public String getConditieUrl() {

		// providerType always comes first, even when null, giving "?providerType=null"; the other
		// parameters follow in a fixed order and only when set.
		String conditie = "?providerType=" + this.providerType;

		// A provider or offer of 0 is treated like null and left out; provider 7 with offer 0
		// gives "?providerType=X&provider=7".
		if (this.provider != null && this.provider != 0) {
			conditie += "&provider=" + this.provider;
		}
		if (this.offer != null && this.offer != 0) {
			conditie += "&offer=" + this.offer;
		}
		if (this.connection != null) {
			conditie += "&connection=" + Util.encode(this.connection);
		}
		if (this.app != null) {
			conditie += "&app=" + Util.encode(this.app);
		}
		if (this.device != null) {
			conditie += "&device=" + Util.encode(this.device);
		}
		// Dates are appended without encoding, so they must already be URL-safe.
		if (this.startDate != null) {
			conditie += "&startDate=" + this.startDate;
		}
		if (endDate != null) {
			conditie += "&endDate=" + this.endDate;
		}

		
		return conditie;
	}

	public String getProviderType() {
		return providerType;
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}

	public Integer getProvider() {
		return provider;
	}

	public void setProvider(Integer provider) {
		this.provider = provider;
	}

	public Integer getOffer() {
		return offer;
	}

	public void setOffer(Integer offer) {
		this.offer = offer;
	}

	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getResultLimit() {
		return resultLimit;
	}

	public void setResultLimit(int resultLimit) {
		this.resultLimit = resultLimit;
	}

	public String getMesajEroare() {
		return mesajEroare;
	}

	public void setMesajEroare(String mesajEroare) {
		this.mesajEroare = mesajEroare;
	}
	
	/**
	 * The first message is stored as is and each later one goes after a newline, so messages a, b,
	 * c give "a\nb\nc"; setting mesajEroare to null starts over.
	 */
	public void addMesajEroare(String mesaj) {
		if(this.mesajEroare == null) {
			this.mesajEroare = mesaj;
		}else {

			this.mesajEroare += "\n" + mesaj;
		}
		
	}

	@Override
	public String toString() {
		return "IstoricFiltru ["
				+ "providerType=" + providerType +
				", provider=" + provider +
				", offer=" + offer +
				", connection=" + connection +
				", app=" + app +
				", device=" + device +
				", startDate=" + startDate +
				", endDate=" + endDate +
				", mesajEroare=" + mesajEroare +
				']';
	}
	

}
