package com.dalreria;

import java.io.FileReader;
import java.util.Properties;

import com.dalreria.global.Constants;
import com.dalreria.services.Services;
import com.dalreria.stubs.Backend;

import ro.dalreria.socket.server.ServerPacheteTest;

/** Starts once, in-process, the measurement server and the backend stand-in, and points the client's settings at them. */
public class Mediu {

	public static Backend backend;

	public static synchronized void porneste() throws Exception {
		if (backend != null) {
			return;
		}
		ServerPacheteTest.porneste();
		Properties setari = new Properties();
		setari.load(new FileReader("stubs/backend.properties"));
		setari.setProperty("port", "0");
		backend = new Backend(setari, "stubs/date.json");
		int port = backend.start();
		Constants.servicesUrlGen = "http://localhost:" + port + "/api/";
		Constants.servicesUrlAuth = Constants.servicesUrlGen + "auth/";
		Constants.testPort = ServerPacheteTest.port;
		Constants.udpPort = ServerPacheteTest.portUdp;
		// Services keeps the addresses it finds when it loads
		Class.forName(Services.class.getName());
	}
}
