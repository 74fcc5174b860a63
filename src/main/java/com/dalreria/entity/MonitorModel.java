/*
 * Turns one automated test (TestAutomat) into a row of the automated-testing status table. Most
 * getters use the test's saved measurement when there is one. Otherwise they fall back to the
 * test's own fields or to an empty string. Measured values are formatted with DalreriaUtil.format,
 * and the execution time with Converter.dateToString.
 */
package com.dalreria.entity;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.util.Converter;

/**
 *         Linie din tabelul de stare a testarii automate.
 *
 */
public class MonitorModel {

	private String nrCrt;
	private TestAutomat test;

	public MonitorModel(String nrCrt, TestAutomat test) {
		this.nrCrt = nrCrt;
		this.test = test;
	}

	/**
	 * Returns null when no measurement is saved or the measurement has no id. The Long id is
	 * narrowed to int, so values outside the int range wrap.
	 */
	public Integer getId() {
		MasuratoareSalvare masuratoare = test.getMasuratoareSalvare();
		return masuratoare == null || masuratoare.getId() == null ? null : masuratoare.getId().intValue();
	}

	/**
	 * Only cancelled or stopped tests count as problems; postponed or planned tests do not.
	 */
	public boolean isProblem() {
		return test.isAnulat() || test.isOprit();
	}

	public String getNrCrt() {
		return nrCrt;
	}

	public String getAccess() {
		// Without a saved measurement, the test's own connection type is passed through
		// DalreriaUtil.nvl.
		return test.getMasuratoareSalvare() == null ? DalreriaUtil.nvl(test.getTipConexiune()) : test.getMasuratoareSalvare().getTipConexiune();
	}

	public String getProvider() {
		return test.getFurnizor() == null ? "" : test.getFurnizor().getDenumire();
	}

	public String getIp() {
		return test.getMasuratoareSalvare() == null ? DalreriaUtil.nvl(test.getIp()) : test.getMasuratoareSalvare().getIp();
	}

	public String getDate() {
		return Converter.dateToString(test.getTimestampExecutie());
	}

	public String getDownload() {
		return test.getMasuratoareSalvare() == null ? "" : DalreriaUtil.format(test.getMasuratoareSalvare().getVitezaDl());
	}

	public String getUpload() {
		return test.getMasuratoareSalvare() == null ? "" : DalreriaUtil.format(test.getMasuratoareSalvare().getVitezaUl());
	}

	public String getLatency() {
		return test.getMasuratoareSalvare() == null ? "" : DalreriaUtil.format(test.getMasuratoareSalvare().getIntarziere());
	}

	public String getVariation() {
		return test.getMasuratoareSalvare() == null ? "" : DalreriaUtil.format(test.getMasuratoareSalvare().getVariatie());
	}

	public String getLoss() {
		return test.getMasuratoareSalvare() == null ? "" : DalreriaUtil.format(test.getMasuratoareSalvare().getPierderi());
	}

	/**
	 * The checks run in priority order, so a cancelled test that has a saved measurement still
	 * reads Anulat and not Executat. Only a test with no measurement reaches the last branch,
	 * which picks Amânat or Planificat.
	 */
	public String getStatus() {
		if (test.isAnulat()) {
			return "Anulat";
		}
		if (test.isOprit()) {
			return "Oprit";
		}
		if (test.getMasuratoareSalvare() != null) {
			return "Executat";
		}
		return test.isAmanat() ? "Amânat" : "Planificat";
	}

	public String getDetails() {
		// Shows the >> marker only when getId finds a saved measurement id.
		return getId() == null ? "" : ">>";
	}
}
