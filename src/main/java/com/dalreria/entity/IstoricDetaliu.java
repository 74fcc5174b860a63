/*
 * Flat record of one measurement in the history: when and on what it ran (date string, model,
 * device producer, connection type, module), the measured delay, variation, losses and download
 * and upload speeds as floats, and ids for the record, the user's provider and offer, plus a guid.
 * It offers only getters and setters; no value is validated or converted.
 */
package com.dalreria.entity;

/**
 *         Istoric cu detaliile unei masuratori.
 *         
 */
public class IstoricDetaliu {
	
	/**
	 * The date is kept as a String, so any parsing or formatting happens outside this class.
	 */
	private String data;
	private int id;
	private String model;
	/**
	 * Measured values are float; an unset one reads back as 0.0, the same as a real zero.
	 */
	private float intarziere;
	private float variatie;
	private float pierderi;
	private float vitezaDl;
	private float vitezaUl;
	/**
	 * Provider and offer ids are primitive int, so a missing id reads as 0.
	 */
	private int idProviderUser;
	private String guid;
	private String tipConexiune;
	private int idOfertaUser;
	private String producatorDevice;
	private String module;
	/**
	 * optim is a free String; nothing here restricts its values.
	 */
	private String optim;
	
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public float getIntarziere() {
		return intarziere;
	}
	public void setIntarziere(float intarziere) {
		this.intarziere = intarziere;
	}
	public float getVariatie() {
		return variatie;
	}
	public void setVariatie(float variatie) {
		this.variatie = variatie;
	}
	public float getPierderi() {
		return pierderi;
	}
	public void setPierderi(float pierderi) {
		this.pierderi = pierderi;
	}
	public float getVitezaDl() {
		return vitezaDl;
	}
	public void setVitezaDl(float vitezaDl) {
		this.vitezaDl = vitezaDl;
	}
	public float getVitezaUl() {
		return vitezaUl;
	}
	public void setVitezaUl(float vitezaUl) {
		this.vitezaUl = vitezaUl;
	}
	public int getIdProviderUser() {
		return idProviderUser;
	}
	public void setIdProviderUser(int idProviderUser) {
		this.idProviderUser = idProviderUser;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getTipConexiune() {
		return tipConexiune;
	}
	public void setTipConexiune(String tipConexiune) {
		this.tipConexiune = tipConexiune;
	}
	public int getIdOfertaUser() {
		return idOfertaUser;
	}
	public void setIdOfertaUser(int idOfertaUser) {
		this.idOfertaUser = idOfertaUser;
	}
	public String getProducatorDevice() {
		return producatorDevice;
	}
	public void setProducatorDevice(String producatorDevice) {
		this.producatorDevice = producatorDevice;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public String getOptim() {
		return optim;
	}
	public void setOptim(String optim) {
		this.optim = optim;
	}
	
	

}
