/*
 * One display row of history, with every shown value held as text: row number, access, device,
 * app, provider, date and time, download, upload, latency, variation, losses and optim, plus the
 * record id as an Integer. Values are only stored here; turning numbers into these strings happens
 * outside this class.
 */
package com.dalreria.entity;

/**
 *         Linie parametrii afisare un rand istoric pe ecran.
 *         
 */
public class IstoricLinieAfisare {

	/**
	 * ID obiect.
	 */
	private Integer id;
	
	/**
	 * Numarul curent al randului.
	 */
	private String nrCrt;
	
	/**
	 * Each display field is a String, so numeric columns must be formatted before they are set.
	 */
	private String acces;
	
	private String device;
	
	private String aplicatie;
	
	private String furnizor;
	
	private String dataOra;
	
	private String download;
	
	private String upload;
	
	private String latenta;
	
	private String variatii;
	
	private String pierderi;
	
	/**
	 * Defaults to ">>" so every row carries that detail text unless it is set otherwise.
	 */
	private String detalii = ">>";
	
	private String optim;

	/**
	 * id is a nullable Integer that stays null until set, unlike the primitive ids in
	 * IstoricDetaliu.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNrCrt() {
		return nrCrt;
	}

	public void setNrCrt(String nrCrt) {
		this.nrCrt = nrCrt;
	}

	public String getAcces() {
		return acces;
	}

	public void setAcces(String acces) {
		this.acces = acces;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getAplicatie() {
		return aplicatie;
	}

	public void setAplicatie(String aplicatie) {
		this.aplicatie = aplicatie;
	}

	public String getFurnizor() {
		return furnizor;
	}

	public void setFurnizor(String furnizor) {
		this.furnizor = furnizor;
	}

	public String getDataOra() {
		return dataOra;
	}

	public void setDataOra(String dataOra) {
		this.dataOra = dataOra;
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

	public String getLatenta() {
		return latenta;
	}

	public void setLatenta(String latenta) {
		this.latenta = latenta;
	}

	public String getVariatii() {
		return variatii;
	}

	public void setVariatii(String variatii) {
		this.variatii = variatii;
	}

	public String getPierderi() {
		return pierderi;
	}

	public void setPierderi(String pierderi) {
		this.pierderi = pierderi;
	}

	public String getDetalii() {
		return detalii;
	}

	public void setDetalii(String detalii) {
		this.detalii = detalii;
	}
	

	public String getOptim() {
		return optim;
	}

	public void setOptim(String optim) {
		this.optim = optim;
	}

	/**
	 * Prints every field except id, with optim placed right after nrCrt rather than in declaration
	 * order.
	 */
	@Override
	public String toString() {
		return "IstoricLinieAfisare ["
				+ "nrCrt=" + nrCrt +
				", optim=" + optim +
				", acces=" + acces +
				", device=" + device +
				", aplicatie=" + aplicatie +
				", furnizor=" + furnizor +
				", dataOra=" + dataOra +
				", download=" + download +
				", upload=" + upload +
				", latenta=" + latenta +
				", variatii=" + variatii +
				", pierderi=" + pierderi +
				", detalii=" + detalii +
				']';
	}
	
	
}
