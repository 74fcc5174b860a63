/*
 * Sets up the shared test environment and creates test data through the client's own Services
 * calls. porneste brings up the packet server and the backend once, then rewrites the client's
 * Constants so they point at both before Services is loaded. contNou and masuratoare then make
 * accounts and saved measurements for the screen tests to display.
 */
package com.dalreria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileReader;
import java.util.Properties;

import com.dalreria.entity.MasuratoareSalvare;
import com.dalreria.entity.UtilizatorCreare;
import com.dalreria.global.Constants;
import com.dalreria.services.Services;
import com.dalreria.stubs.Backend;

import ro.dalreria.socket.server.ServerPacheteTest;

/** Starts once, in-process, the measurement server and the backend stand-in, and points the client's settings at them. */
public class Mediu {

	public static final String PAROLA = "Parola-Buna-123";

	public static Backend backend;

	/**
	 * Synchronized and guarded by the static backend field, so it runs only once however many test
	 * classes call it through Fx.porneste; later calls return at once.
	 */
	public static synchronized void porneste() throws Exception {
		if (backend != null) {
			return;
		}
		ServerPacheteTest.porneste();
		Properties setari = new Properties();
		// The path is relative, so the tests must run from the project directory that holds the
		// stubs folder.
		setari.load(new FileReader("stubs/backend.properties"));
		// The port from the properties file is overridden with 0, and the port that start returns
		// is the one the client is pointed at.
		setari.setProperty("port", "0");
		backend = new Backend(setari, "stubs/date.json");
		int port = backend.start();
		Constants.servicesUrlGen = "http://localhost:" + port + "/api/";
		Constants.servicesUrlAuth = Constants.servicesUrlGen + "auth/";
		// The client's measurement ports are taken from the packet server started above, replacing
		// any values the client read from its own configuration.
		Constants.testPort = ServerPacheteTest.port;
		Constants.udpPort = ServerPacheteTest.portUdp;
		// Services keeps the addresses it finds when it loads
		Class.forName(Services.class.getName());
	}

	/** Creates an account and logs in with it. */
	public static String contNou(String nume) {
		// nanoTime makes each email unique, so repeated calls, and reruns against the same data,
		// never collide on an existing account.
		UtilizatorCreare utilizator = new UtilizatorCreare();
		utilizator.setEmail(nume + System.nanoTime() + "@exemplu.ro");
		utilizator.setNume(nume);
		utilizator.setPrenume("Ion");
		utilizator.setParola(PAROLA);
		// The test fails here if the backend does not answer "OK" to the account creation; the
		// login that follows leaves the session in Context for the calling test.
		assertEquals("OK", Services.crearecont(utilizator).getStatus());
		Services.login(utilizator.getEmail(), PAROLA);
		return utilizator.getEmail();
	}

	/**
	 * Saves a measurement for the given provider and offer ids. The upload speed is half the
	 * download, so a download of 42 gives an upload of 21.
	 */
	public static MasuratoareSalvare masuratoare(int furnizor, int oferta, double download) {
		MasuratoareSalvare m = new MasuratoareSalvare();
		m.setIdProviderUser(furnizor);
		m.setIdOfertaUser(oferta);
		m.setModule("Desktop");
		m.setModelDevice("Calculator");
		m.setTipConexiune("Cablu");
		m.setVitezaDl(download);
		m.setVitezaUl(download / 2);
		m.setCpuLoadDuringTest("75,00");
		// The id the backend assigns is written back into the object, so callers can compare it
		// with the ids shown in tables.
		Long id = Services.salvareMasuratoare(m).getResult().getId();
		m.setId(id);
		return m;
	}
}
