/*
 * A response envelope with status, errorMessage and an Istoric result. Its one piece of logic
 * converts a provider's history offers into Oferta objects.
 */
package com.dalreria.entity;

import java.util.ArrayList;
import java.util.List;

public class PachetIstoric {
	
	private String status;
	private String errorMessage;
	private Istoric result;
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public Istoric getResult() {
		return result;
	}
	
	public void setResult(Istoric result) {
		this.result = result;
	}
	
	/**
	 * Scans providers in order and stops at the first one whose id matches, so a later provider
	 * with the same id is ignored. Only id and name are copied into each Oferta. If no provider
	 * matches, the list comes back empty. A null result or provider list throws
	 * NullPointerException.
	 */
	public List<Oferta> getOferte(int idFurnizor) {
		
		List<Oferta> oferte = new ArrayList<>();
		List<IstoricProvider> furnizori = result.getProviders();
		for (IstoricProvider furnizor : furnizori) {
			if (furnizor.getId() == idFurnizor) {
				List<IstoricOferta> oferteItoric = furnizor.getOffers();
				for (IstoricOferta ofertaIstoric : oferteItoric) {
					Oferta oferta = new Oferta();
					oferta.setId(ofertaIstoric.getId());
					oferta.setDenumire(ofertaIstoric.getName());
					oferte.add(oferta);
				}
				break;
			}
		}
		return oferte;
	}
	
}
