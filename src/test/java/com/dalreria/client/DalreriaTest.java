/*
 * Tests the client's start-up: accepting the terms opens the test screen, refusing them exits with
 * status 0, and a newer Desktop version on the backend shows a message and then exits. The first
 * two tests delete the terms file so the terms window comes up. Exits are routed through
 * Fx.opresteIesirea, which records the status instead of stopping the JVM, and Fx.permiteIesirea
 * restores normal exits in every case.
 */
package com.dalreria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dalreria.Fx;
import com.dalreria.Mediu;
import com.dalreria.controller.TestController;
import com.dalreria.entity.Version;
import com.dalreria.global.Constants;

import javafx.scene.control.Button;
import javafx.stage.Stage;
import ro.dalreria.socket.server.ServerPacheteTest;

public class DalreriaTest {

	/**
	 * The terms file lives under the user's home, so these tests read and delete the real per-user
	 * file.
	 */
	private static final Path TERMENI = Path.of(System.getProperty("user.home"), ".dalreria", "termeni");

	@BeforeAll
	public static void porneste() throws Exception {
		Fx.porneste();
	}

	/**
	 * Deleting the terms file first is what makes the start show the terms window that the tests
	 * look up by its buttons.
	 */
	private static Stage primaFereastra() throws Exception {
		Files.deleteIfExists(TERMENI);
		// The Stage is created through Fx.pe because JavaFX windows must be built on the FX
		// thread.
		Stage primary = Fx.pe(() -> new Stage());
		Fx.pe(() -> {
			new Dalreria().start(primary);
			return null;
		});
		return primary;
	}

	/** Each start, and accepting the terms starts again, reads the client's own ports from config.dev.properties. */
	@AfterEach
	public void porturileMediului() {
		Constants.testPort = ServerPacheteTest.port;
		Constants.udpPort = ServerPacheteTest.portUdp;
	}

	@Test
	public void termeniAcceptatiDeschidEcranulDeTest() throws Exception {
		Stage primary = primaFereastra();
		Button accept = Fx.nod(Fx.fereastra("butonAcepta"), "butonAcepta");
		Fx.pe(() -> {
			accept.fire();
			return null;
		});
		// Accepting writes "OK" into the terms file; trim allows for a trailing newline.
		assertEquals("OK", Files.readString(TERMENI).trim());
		// The test screen is recognised by its progress label appearing in the primary window's
		// scene, within 10 seconds.
		Fx.asteapta(() -> primary.isShowing() && primary.getScene().lookup("#labelOperatieProgres") != null, 10, "ecranul de test");
		Fx.pe(() -> {
			primary.close();
			return null;
		});
	}

	@Test
	public void termeniRefuzatiIesDinAplicatie() throws Exception {
		primaFereastra();
		Button renunta = Fx.nod(Fx.fereastra("butonRenunta"), "butonRenunta");
		Fx.opresteIesirea();
		try {
			// Cleared before the click so the assertion below sees only the exit status produced
			// in this test.
			Fx.codIesire = null;
			Fx.pe(() -> {
				try {
					// The exit check throws SecurityException from inside the button's handler; it
					// is caught here so Fx.pe returns normally and the recorded status can be
					// checked.
					renunta.fire();
				} catch (SecurityException e) {
					// the exit, stopped
				}
				return null;
			});
			assertEquals(0, Fx.codIesire);
		} finally {
			Fx.permiteIesirea();
		}
		// Refusing must leave no terms file behind, so the next start asks again.
		assertEquals(false, Files.exists(TERMENI));
	}

	@Test
	public void versiuneNouaAfiseazaMesajulSiIese() throws Exception {
		Version noua = new Version();
		noua.setModule("Desktop");
		noua.setVersion("2.0");
		// The newer version is inserted at the front of the backend's version list and removed
		// again in finally, so other tests see the original list.
		Mediu.backend.getVersiuni().add(0, noua);
		Fx.opresteIesirea();
		try {
			Fx.codIesire = null;
			TestController controller = new TestController();
			Fx.arata("fxml/Dalreria.fxml", controller);
			Fx.pe(() -> {
				controller.init();
				return null;
			});
			// asteaptaMesaj closes the dialog it finds, and only after that is the exit expected,
			// which is why the status is awaited separately.
			Fx.asteaptaMesaj("Aplicația Dalreria a fost actualizată");
			Fx.asteapta(() -> Fx.codIesire != null, 10, "iesire dupa mesaj");
			assertEquals(0, Fx.codIesire);
		} finally {
			Fx.permiteIesirea();
			Mediu.backend.getVersiuni().remove(noua);
		}
	}
}
