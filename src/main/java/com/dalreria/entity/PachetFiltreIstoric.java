/*
 * A response envelope with status, errorMessage and a FiltreIstoric result. It turns the result's
 * device, application and connection lists into choice lists. Each of the three list methods
 * copies its source list, drops null entries, and puts "Toate" first.
 */
package com.dalreria.entity;

import java.util.ArrayList;
import java.util.List;

public class PachetFiltreIstoric {

	private String status;
	private String errorMessage;
	private FiltreIstoric result;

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

	public FiltreIstoric getResult() {
		return result;
	}

	public void setResult(FiltreIstoric result) {
		this.result = result;
	}

	/**
	 * Requires result and its device list to be non-null, or this throws NullPointerException. For
	 * example, ["a", null, "b", "a"] becomes ["Toate", "a", "b", "a"], because nulls are dropped
	 * and duplicates are kept.
	 */
	public List<String> getListaDispozitive() {
		List<String> lista = result.getDevices();
		List<String> listaDuplicat = new ArrayList<>();
		for (String s : lista) {
			if (s != null) {
				listaDuplicat.add(s);
			}
		}
		// Inserting at index 0 after the loop shifts the copied entries right, so "Toate" always
		// heads the list, even when the source list is empty.
		listaDuplicat.add(0, "Toate");
		return listaDuplicat;
	}

	public List<String> getListaAplicatii() {
		List<String> lista = result.getApps();
		List<String> listaDuplicat = new ArrayList<>();
		for (String s : lista) {
			if (s != null) {
				listaDuplicat.add(s);
			}
		}
		listaDuplicat.add(0, "Toate");
		return listaDuplicat;
	}

	public List<String> getListaConexiuni() {
		List<String> lista = result.getConnections();
		List<String> listaDuplicat = new ArrayList<>();
		for (String s : lista) {
			if (s != null) {
				listaDuplicat.add(s);
			}
		}
		listaDuplicat.add(0, "Toate");
		return listaDuplicat;
	}

}
