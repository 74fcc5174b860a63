/*
 * Reads the output of the ipconfig command and splits it into InterfataRetea blocks. A non-blank
 * line that does not start with a space opens a new block named after that line, and each indented
 * line is added to the current block. Only blocks for which interfataReala() is true are kept.
 * getInterfataRetea returns the kept block whose gateway equals Traceroute.getGateway(), while
 * getInterfataActiva prefers a block of type "Cablu" and otherwise takes the first one.
 * getTipRetea reports that choice's type or "NA".
 */
package com.dalreria.test;

import com.dalreria.entity.InterfataRetea;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class Router {
	private static final String DEFAULT_GATEWAY = "Default Gateway";

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private Router() {
	};

	@SuppressWarnings("resource")
	public static InterfataRetea getInterfataRetea() {
		try {
			List<InterfataRetea> interfete = new ArrayList<InterfataRetea>();

			Process process = Runtime.getRuntime().exec("ipconfig");
			try (BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));) {

				String line;
				InterfataRetea interfata = null;
				while ((line = bufferedReader.readLine()) != null) {
					if (line.trim().length() == 0) {
						continue;
					}
					// A header line closes the previous block, which is kept only if it is a real
					// interface, and starts a new one.
					if (!line.startsWith(" ") && line.length() > 0) {
						if (interfata != null) {
							if (interfata.interfataReala()) {
								interfete.add(interfata);
							}
							interfata = new InterfataRetea();
							interfata.setDenumire(line);
						} else {
							interfata = new InterfataRetea();
							interfata.setDenumire(line);
						}
					} else {
						// An indented line that comes before any header finds interfata null; the
						// outer catch then makes the method return null.
						interfata.addLinie(line);
					}
				}

				// pentru cazul in care se iese din while si mai ramane un obiect cu linii
				if (interfata != null && interfata.interfataReala()) {
					interfete.add(interfata);
				}

			}

			// Concatenating with "" turns a null gateway into the text "null", so equals below
			// cannot throw.
			String gateway = "" + Traceroute.getGateway();

			for (InterfataRetea ir : interfete) {
				if (gateway.equals(ir.getGateway())) {
					return ir;
				}
			}

			// Null when no kept interface reports the traceroute gateway.
			return null;

		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}




	public static String getTipRetea() {
		InterfataRetea interfata = getInterfataActiva();
		// "NA" covers both no interface found and a failed lookup.
		return interfata == null ? "NA" : interfata.getTip();
	}

	@SuppressWarnings("resource")
	public static InterfataRetea getInterfataActiva() {
		try {
			List<InterfataRetea> interfete = new ArrayList<InterfataRetea>();

			Process process = Runtime.getRuntime().exec("ipconfig");
			try (BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));) {


				String line;
				InterfataRetea interfata = null;
				while ((line = bufferedReader.readLine()) != null) {
					if (line.trim().length() == 0) {
						continue;
					}
					if (!line.startsWith(" ") && line.length() > 0) {
						if (interfata != null) {
							if (interfata.interfataReala()) {
								interfete.add(interfata);
							}
							interfata = new InterfataRetea();
							interfata.setDenumire(line);
						} else {
							interfata = new InterfataRetea();
							interfata.setDenumire(line);
						}
					} else {
						interfata.addLinie(line);
					}
				}

				// pentru cazul in care se iese din while si mai ramane un obiect cu linii
				if (interfata != null && interfata.interfataReala()) {
					interfete.add(interfata);
				}

			}

			for (InterfataRetea ir : interfete) {
				if ("Cablu".equals(ir.getTip())) {
					return ir;
				}
			}


			// With no kept interface, get(0) throws IndexOutOfBoundsException, and the catch below
			// turns it into null.
			return interfete.get(0);


		} catch (Exception exception) {
			// Unlike getInterfataRetea, this catch prints nothing before returning null.
			return null;
		}
	}
}
