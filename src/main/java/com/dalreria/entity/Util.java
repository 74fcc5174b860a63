package com.dalreria.entity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 *         Validari pentru datele contului si codificarea parametrilor URL.
 *
 */
public class Util {

	private static final String SIMBOLURI = "'-!\"#$%&()*,./:;?@[]^_`{|}~+<=>";

	public static boolean emailValid(String email) {
		return email != null && email.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	}

	public static boolean numeValid(String nume) {
		return nume != null && nume.trim().matches("[\\p{L}]+([ '-][\\p{L}]+)*");
	}

	/**
	 * Parola are cel putin 12 caractere si cel putin trei din categoriile:
	 * litere mici, litere mari, cifre, simboluri speciale.
	 */
	public static boolean parolaComplexa(String parola) {
		if (parola == null || parola.length() < 12) {
			return false;
		}
		boolean mici = false, mari = false, cifre = false, simboluri = false;
		for (char c : parola.toCharArray()) {
			mici |= Character.isLowerCase(c);
			mari |= Character.isUpperCase(c);
			cifre |= Character.isDigit(c);
			simboluri |= SIMBOLURI.indexOf(c) >= 0;
		}
		return (mici ? 1 : 0) + (mari ? 1 : 0) + (cifre ? 1 : 0) + (simboluri ? 1 : 0) >= 3;
	}

	public static String encode(String valoare) {
		return URLEncoder.encode(valoare, StandardCharsets.UTF_8);
	}
}
