/*
 * Runs ordered tests against one main test screen that all of them share. The first test checks
 * that starting without an offer is refused. The second runs a full manual measurement against the
 * in-process servers and keeps the saved record. The last three open the details, rating and
 * influencing factors popups for that record, so they depend on the second test having run first.
 */
package com.dalreria.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.dalreria.Fx;
import com.dalreria.entity.IstoricDetaliu;
import com.dalreria.global.Context;
import com.dalreria.services.Services;

import javafx.application.Platform;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import ro.dalreria.socket.server.ServerPacheteTest;

/** The manual test screen, then the details, rating and influencing factors popups of the measurement it saved. */
@TestMethodOrder(OrderAnnotation.class)
public class TestControllerTest {

	/**
	 * Static so that, under OrderAnnotation, every test works on the screen set up once in
	 * porneste.
	 */
	private static TestController controller;
	private static Stage stage;
	/**
	 * The measurement saved by test 2; tests 4 and 5 use its id.
	 */
	private static IstoricDetaliu salvata;

	@BeforeAll
	public static void porneste() throws Exception {
		Fx.porneste();
		Context.logout();
		controller = new TestController();
		stage = Fx.arata("fxml/Dalreria.fxml", controller);
		Fx.pe(() -> {
			controller.init();
			return null;
		});
		ComboBox<?> oferte = Fx.nod(stage, "comboOferta");
		Label procesor = Fx.nod(stage, "labelIncarcareProcesor");
		// Testing needs a loaded offer list and device data, so setup waits up to 20 seconds for
		// both.
		Fx.asteapta(() -> oferte.getItems().size() > 0 && !procesor.getText().isEmpty(), 20, "furnizor, oferte si datele dispozitivului");
	}

	@Test
	@Order(1)
	public void faraOfertaAfiseazaMesajul() throws Exception {
		ComboBox<?> oferte = Fx.nod(stage, "comboOferta");
		Fx.pe(() -> {
			// With no offer selected, clicking the progress label must show a message and leave
			// Context not testing.
			oferte.getSelectionModel().clearSelection();
			return null;
		});
		Fx.click(Fx.nod(stage, "labelOperatieProgres"));
		Fx.asteaptaMesaj("Nu ati selectat oferta!");
		assertFalse(Context.isTesting());
	}

	@Test
	@Order(2)
	public void testulManualSeSalveaza() throws Exception {
		ComboBox<?> oferte = Fx.nod(stage, "comboOferta");
		Fx.pe(() -> {
			// Selects the second offer; the saved measurement is later expected to carry offer id
			// 12.
			oferte.getSelectionModel().select(1);
			return null;
		});
		Fx.click(Fx.nod(stage, "labelOperatieProgres"));
		// Two waits: first until the test reports it has started, then up to 150 seconds for the
		// whole download and upload run to finish.
		Fx.asteapta(() -> Context.isTesting(), 10, "testul porneste");
		Fx.asteapta(() -> !Context.isTesting(), 150, "testul se termina");
		javafx.scene.Node butoane = Fx.nod(stage, "buttonsVbox");
		Fx.asteapta(butoane::isVisible, 5, "butoanele de dupa test");
		Label download = Fx.nod(stage, "labelVitezaDownload");
		assertNotEquals("0.00", Fx.pe(download::getText));
		Label pierderi = Fx.nod(stage, "labelRataPierderii");
		// A loss rate under 100 percent shows that the server counted at least some UDP packets.
		assertTrue(Double.parseDouble(Fx.pe(pierderi::getText)) < 100, "serverul a numarat pachetele UDP");

		// The first history entry is taken as the measurement just saved, and its offer id
		// confirms it.
		salvata = Services.istoricGuid().getResult().getObjects().get(0);
		assertEquals(12, salvata.getIdOfertaUser());
		assertTrue(salvata.getVitezaDl() > 0);
		try (Connection c = ServerPacheteTest.conexiune()) {
			double vitezaServer = 0;
			// The server writes its own speed separately, so the row is polled up to 50 times, 100
			// ms apart, for at most about 5 seconds, until the value is non-zero.
			for (int i = 0; i < 50 && vitezaServer == 0; i++) {
				Thread.sleep(100);
				ResultSet rs = c.createStatement().executeQuery("select VitezaDlServer from Masuratori where Id = " + salvata.getId());
				rs.next();
				vitezaServer = rs.getDouble(1);
			}
			assertTrue(vitezaServer > 0, "operatia 6 a salvat viteza serverului");
		}
	}

	@Test
	@Order(3)
	public void detaliiDinMasuratoare() throws Exception {
		// Posted with runLater because the popup is modal and would block a caller that waited on
		// it.
		Platform.runLater(controller::testDetails);
		Fx.asteapta(() -> Fx.fereastraPeFx("dataTestului") != null, 10, "detaliile testului");
		Stage detalii = Fx.fereastra("dataTestului");
		assertEquals("Rețea Locală", Fx.pe(() -> ((Label) detalii.getScene().lookup("#furnizor")).getText()));
		assertEquals("Fibră 1 Gbps", Fx.pe(() -> ((Label) detalii.getScene().lookup("#oferta")).getText()));
		Fx.click(Fx.nod(detalii, "labelDialogClose"));
		Fx.asteapta(() -> !detalii.isShowing(), 5, "detaliile se inchid");
	}

	@Test
	@Order(4)
	public void evaluareaSeSalveaza() throws Exception {
		Platform.runLater(controller::evaluateConnection);
		Fx.asteapta(() -> Fx.fereastraPeFx("stea3") != null, 10, "evaluarea");
		Stage evaluare = Fx.fereastra("stea3");
		// Clicking the third star and saving must store a rating of 3 on the measurement.
		Fx.click(Fx.nod(evaluare, "stea3"));
		Fx.click(Fx.nod(evaluare, "buttonSalveaza"));
		Fx.asteapta(() -> !evaluare.isShowing(), 5, "evaluarea se inchide");
		assertEquals(3f, Services.getMasuratoare(salvata.getId()).getResult().getRating());
	}

	@Test
	@Order(5)
	public void factoriDinMasuratoare() throws Exception {
		Platform.runLater(controller::influencingFactors);
		Fx.asteapta(() -> Fx.fereastraPeFx("nivelProcesorInTimpulTestului") != null, 10, "factorii de influenta");
		Stage factori = Fx.fereastra("nivelProcesorInTimpulTestului");
		// The processor load during the test is shown as a percentage, so the label must end with
		// "%".
		assertTrue(Fx.pe(() -> ((Label) factori.getScene().lookup("#nivelProcesorInTimpulTestului")).getText()).endsWith("%"));
		Fx.click(Fx.nod(factori, "labelDialogClose"));
		Fx.asteapta(() -> !factori.isShowing(), 5, "factorii se inchid");
	}
}
