/*
 * Holds one scheduled automatic test: its planned, original and execution timestamps, measurement
 * results, location, provider and offer, state flags, and the factors that may have skewed it.
 * Either factor setter replaces the object and rebuilds listaFacturiInfluenta from fixed
 * thresholds, and getFactoriInfluentaString joins that list for display. amana postpones only
 * timestampPlanificat, using the delays in minuteAmanare indexed by numarAmanari. This keeps
 * timestampPlanificatInitial as the original slot.
 */
package com.dalreria.entity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class TestAutomat {
	
	/**
	 * Package-private. Each factor setter assigns a fresh list here instead of clearing the old
	 * one, so a list obtained earlier from getListaFactoriInfluenta does not see later rebuilds.
	 */
	List<String> listaFacturiInfluenta = new ArrayList<>();
	private LocalDateTime timestampPlanificat;
	private LocalDateTime timestampPlanificatInitial;
	private LocalDateTime timestampExecutie;
	private String tipConexiune;
	private double vitezaDownload;
	private double vitezaUpload;
	private String ip;
	private MasuratoareSalvare masuratoareSalvare;
	private Furnizor furnizor;
	private Oferta oferta;
	private Geografie judet;
	private Geografie orasComuna;
	private Geografie localitate;
	private boolean anulat;
	private boolean amanat;
	private boolean oprit;
	/**
	 * Delays in minutes, read at index numarAmanari for values 0 to 3. A replacement array passed
	 * to setMinuteAmanare needs at least four entries, or getNumarMinuteAmanare can throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int minuteAmanare[] = {2, 5, 10, 20, 20};
	private int numarAmanari;	
	
	private FactoriInfluenta factoriInfluenta;
	
	/**
	 * All three timestamps start equal. Later, amana moves only timestampPlanificat, and
	 * timestampExecutie changes only through its setter.
	 */
	public TestAutomat(LocalDateTime timestampPlanificat) {
		this.timestampPlanificat = timestampPlanificat;
		this.timestampPlanificatInitial = timestampPlanificat;
		this.timestampExecutie = timestampPlanificat;
	}
	
	/**
	 * Returns the ISO-8601 text of timestampExecutie. It throws NullPointerException if the test
	 * was built with a null timestamp and never given one.
	 */
	public String getData() {
		return timestampExecutie.toString();
	}
	
	public LocalDateTime getTimestampPlanificat() {
		return timestampPlanificat;
	}
	
	public void setTimestampPlanificat(LocalDateTime timestampPlanificat) {
		this.timestampPlanificat = timestampPlanificat;
	}
	
	public LocalDateTime getTimestampPlanificatInitial() {
		return timestampPlanificatInitial;
	}
	
	public void setTimestampPlanificatInitial(LocalDateTime timestampPlanificatInitial) {
		this.timestampPlanificatInitial = timestampPlanificatInitial;
	}
	
	public LocalDateTime getTimestampExecutie() {
		return timestampExecutie;
	}
	
	public void setTimestampExecutie(LocalDateTime timestampExecutie) {
		this.timestampExecutie = timestampExecutie;
	}
	
	public int[] getMinuteAmanare() {
		return minuteAmanare;
	}
	
	public void setMinuteAmanare(int[] minuteAmanare) {
		this.minuteAmanare = minuteAmanare;
	}
	
	public String getTipConexiune() {
		return tipConexiune;
	}
	
	public void setTipConexiune(String tipConexiune) {
		this.tipConexiune = tipConexiune;
	}
	
	public double getVitezaDownload() {
		return vitezaDownload;
	}
	
	public void setVitezaDownload(double vitezaDownload) {
		this.vitezaDownload = vitezaDownload;
	}
	
	public double getVitezaUpload() {
		return vitezaUpload;
	}
	
	public void setVitezaUpload(double vitezaUpload) {
		this.vitezaUpload = vitezaUpload;
	}
	
	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public boolean isAnulat() {
		return anulat;
	}
	
	public void setAnulat(boolean anulat) {
		this.anulat = anulat;
	}
	
	public MasuratoareSalvare getMasuratoareSalvare() {
		return masuratoareSalvare;
	}
	
	public void setMasuratoareSalvare(MasuratoareSalvare masuratoareSalvare) {
		this.masuratoareSalvare = masuratoareSalvare;
	}
	
	public Furnizor getFurnizor() {
		return furnizor;
	}
	
	public void setFurnizor(Furnizor furnizor) {
		this.furnizor = furnizor;
	}
	
	public Oferta getOferta() {
		return oferta;
	}
	
	public void setOferta(Oferta oferta) {
		this.oferta = oferta;
	}
	
	public Geografie getJudet() {
		return judet;
	}
	
	public void setJudet(Geografie judet) {
		this.judet = judet;
	}
	
	public Geografie getOrasComuna() {
		return orasComuna;
	}
	
	public void setOrasComuna(Geografie orasComuna) {
		this.orasComuna = orasComuna;
	}
	
	public Geografie getLocalitate() {
		return localitate;
	}
	
	public void setLocalitate(Geografie localitate) {
		this.localitate = localitate;
	}
	
	public FactoriInfluenta getFactoriInfluenta() {
		return factoriInfluenta;
	}
	
	/**
	 * The null check on the argument happens only when it is first dereferenced, after the field
	 * is already assigned. The thresholds are CPU load above 0.3 before and 0.7 during
	 * measurement, free memory below 500,000,000, and background traffic above 1,000,000. For
	 * example, pre-measurement CPU 0.5 and measurement CPU 0.6, with the other values within
	 * limits, gives ["Incarcare procesor premasurare"].
	 */
	public void setFactoriInfluenta(FactoriInfluenta factoriInfluenta) {
		this.factoriInfluenta = factoriInfluenta;
		
		// rebuild the list of factors that may have influenced the measurement
		listaFacturiInfluenta = new ArrayList<>();
		if (factoriInfluenta.getIncarcareProcesorPreMasurare() > 0.3) {
			listaFacturiInfluenta.add("Incarcare procesor premasurare");
		}
		
		if (factoriInfluenta.getIncarcareProcesorMasurare() > 0.7) {
			listaFacturiInfluenta.add("Incarcare procesor masurare");
		}
		
		// 500 * 1000000 is int arithmetic. Its result, 500,000,000, fits below Integer.MAX_VALUE,
		// so nothing overflows.
		if (factoriInfluenta.getMemorieLiberaMasurare() < 500 * 1000000) {
			listaFacturiInfluenta.add("Memorie");
		}
		
		if (factoriInfluenta.getMemorieLiberaPreMasurare() < 500 * 1000000) {
			listaFacturiInfluenta.add("Memorie premasurare");
		}
		
		if (factoriInfluenta.getTraficDownloadPreMasurare() > 1000000) {
			listaFacturiInfluenta.add("Trafic download de fundal");
		}
		
		if (factoriInfluenta.getTraficUploadPreMasurare() > 1000000) {
			listaFacturiInfluenta.add("Trafic upload de fundal");
		}
	}
	
	/**
	 * The pre-measurement variant skips the two during-measurement checks and adds a battery check
	 * below 20. It discards any list built earlier by setFactoriInfluenta.
	 */
	public void setFactoriInfluentaPreMasurare(FactoriInfluenta factoriInfluenta) {
		this.factoriInfluenta = factoriInfluenta;
		
		listaFacturiInfluenta = new ArrayList<>();
		if (factoriInfluenta.getIncarcareProcesorPreMasurare() > 0.3) {
			listaFacturiInfluenta.add("Incarcare procesor premasurare");
		}
		
		if (factoriInfluenta.getMemorieLiberaPreMasurare() < 500 * 1000000) {
			listaFacturiInfluenta.add("Memorie premasurare");
		}
		
		if (factoriInfluenta.getTraficDownloadPreMasurare() > 1000000) {
			listaFacturiInfluenta.add("Trafic download de fundal");
		}
		
		if (factoriInfluenta.getTraficUploadPreMasurare() > 1000000) {
			listaFacturiInfluenta.add("Trafic upload de fundal");
		}
		
		if (factoriInfluenta.getNivelBateriePreMasurare() < 20) {
			listaFacturiInfluenta.add("Nivel baterie");
		}
	}
	
	public List<String> getListaFactoriInfluenta() {
		return listaFacturiInfluenta;
	}
	
	/**
	 * A null list yields an empty string, and so does an empty list. Otherwise the entries are
	 * joined with "; " and no trailing separator, e.g. ["Memorie", "Nivel baterie"] gives
	 * "Memorie; Nivel baterie".
	 */
	public String getFactoriInfluentaString() {
		
		if (listaFacturiInfluenta == null) {
			return "";
		} else {
			String factori = "";
			boolean primulFactor = true;
			for (String factor : listaFacturiInfluenta) {
				if (primulFactor == false) {
					factori += "; ";
				}
				factori += factor;
				primulFactor = false;
			}
			return factori;
		}
	}
	
	public boolean isOprit() {
		return oprit;
	}
	
	public void setOprit(boolean oprit) {
		this.oprit = oprit;
	}
	
	public boolean isAmanat() {
		return amanat;
	}
	
	public void setAmanat(boolean amanat) {
		this.amanat = amanat;
	}
	
	public int getNumarAmanari() {
		return numarAmanari;
	}
	
	public void setNumarAmanari(int numarAmanari) {
		this.numarAmanari = numarAmanari;
	}
	
	/**
	 * Returns the delay the next postponement would add: with numarAmanari at 2, that is
	 * minuteAmanare[2] = 10. Once the count reaches 4 it returns 0. A negative count set through
	 * the setter would throw.
	 */
	public int getNumarMinuteAmanare() {
		
		if (numarAmanari >= 4) {
			return 0;
		} else {
			return minuteAmanare[numarAmanari];
		}
	}
	
	/**
	 * Marks the test postponed even when the limit is reached. The delay is read before the
	 * counter is incremented, so from 10:00 four calls give 10:02, 10:07, 10:17 and 10:37, and a
	 * fifth call leaves the time unchanged.
	 */
	public void amana() {
		
		amanat = true;
		if (numarAmanari >= 4) {
			return;
		} else {
			timestampPlanificat = timestampPlanificat.plusMinutes(getNumarMinuteAmanare());
			numarAmanari++;
		}
	}
	
}
