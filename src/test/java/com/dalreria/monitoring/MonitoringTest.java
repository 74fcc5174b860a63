/*
 * Tests automated testing. A run is written to monitorizare.json and resumed as after a restart,
 * and the test checks that a scheduled test runs and is saved. It also checks that cancelled tests
 * stop the run and that single checks cancel or postpone a test. Two screens are covered: the
 * ongoing screen stops listening once left, and the start screen rejects values outside its
 * ranges. Each test starts with no run, no file and a new logged-in account, because state is kept
 * both in Context and in the file under the user's home.
 */
package com.dalreria.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalreria.Fx;
import com.dalreria.Mediu;
import com.dalreria.controller.MonitorOngoingController;
import com.dalreria.controller.MonitorStartController;
import com.dalreria.entity.Furnizor;
import com.dalreria.entity.Oferta;
import com.dalreria.entity.TestAutomat;
import com.dalreria.global.Context;
import com.dalreria.services.Services;
import com.dalreria.util.MonitorResponse;
import com.dalreria.util.MonitorState;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/** Automated testing: the scheduled tests, their checks, monitorizare.json and the start screen. */
public class MonitoringTest {

	/**
	 * The real monitoring file in the user's home, which the tests delete and read back.
	 */
	private static final Path FISIER = Path.of(System.getProperty("user.home"), ".dalreria", Context.MONITORIZARE_FILE_NAME);

	private static Furnizor furnizor;
	private static Oferta oferta;

	@BeforeAll
	public static void porneste() throws Exception {
		Fx.porneste();
		// The first provider and its first offer become the run's initial provider and offer;
		// verificarileAnuleazaSauAmana uses the second provider as the changed one.
		furnizor = Services.getProviders().getResult().get(0);
		oferta = Services.getOferte(furnizor.getId()).getResult().get(0);
	}

	@BeforeEach
	public void monitorNou() throws Exception {
		// Cancelling, deleting the file and then loading leaves Context with no run to resume,
		// before a new account is logged in.
		Context.cancelMonitoring();
		Files.deleteIfExists(FISIER);
		Context.loadPreviousMonitor();
		Mediu.contNou("Automat");
	}

	/** Writes the run to monitorizare.json and resumes it as the client does after a restart. */
	private static Monitoring reiaDinFisier(List<TestAutomat> planificate) throws Exception {
		// Saving the run and then loading it again means the test checks the Monitoring that
		// Context rebuilt, not this object.
		Monitoring monitor = new Monitoring();
		monitor.setInitialProvider(furnizor);
		monitor.setInitialOffer(oferta);
		monitor.setPlanedTests(planificate);
		monitor.setRunning(true);
		Services.salvareTestareAutomata(monitor);
		Context.loadPreviousMonitor();
		assertTrue(Context.isMonitoring(), "testarea reluata");
		return Context.getMonitor();
	}

	private static MonitorResponse ruleaza(TestAutomat test, Furnizor initial) throws Exception {
		// Calls the single test check directly on the test thread, with the given provider as the
		// initial one and a null last argument.
		return new MonitorTest(test, initial, oferta, null).call();
	}

	@Test
	public void testulProgramatRuleazaSiSeSalveaza() throws Exception {
		// Scheduled two seconds ahead so the start time has not yet passed when the check runs.
		TestAutomat test = new TestAutomat(LocalDateTime.now().plusSeconds(2));
		// after four postponements a test runs whatever the device's load
		test.setNumarAmanari(4);
		Monitoring monitor = reiaDinFisier(new ArrayList<>(List.of(test)));
		// Up to 150 seconds for the scheduled measurement to run, be saved and end the run.
		Fx.asteapta(() -> !monitor.isRunning(), 150, "testarea se termina");

		assertEquals(1, monitor.getExecutedTests().size());
		assertNotNull(monitor.getIdMonitor());
		Long id = monitor.getExecutedTests().get(0).getMasuratoareSalvare().getId();
		// The saved measurement carries the id of the run that produced it.
		assertEquals(monitor.getIdMonitor(), Services.getMasuratoare(id.intValue()).getResult().getIdMonitor());
		assertFalse(Context.isMonitoring());
		// After the run ends, the file records it as no longer running, so it is not resumed
		// again.
		assertTrue(Files.readString(FISIER).contains("\"running\":false"));
	}

	@Test
	public void treiTesteAnulateOprescTestarea() throws Exception {
		List<TestAutomat> planificate = new ArrayList<>();
		// Four tests, started 4, 3, 2 and 1 minutes ago in that order, so every start time has
		// already passed.
		for (int i = 4; i > 0; i--) {
			planificate.add(new TestAutomat(LocalDateTime.now().minusMinutes(i)));
		}
		Monitoring monitor = reiaDinFisier(planificate);
		Fx.asteapta(() -> !Context.isMonitoring() && !monitor.isRunning(), 20, "testarea se opreste");
		// All four end up in the cancelled list: the third is cancelled, and the fourth is stopped
		// instead of being run, as its assertion message states.
		assertEquals(4, monitor.getCancelledTests().size());
		assertTrue(monitor.getCancelledTests().get(2).isAnulat());
		assertTrue(monitor.getCancelledTests().get(3).isOprit(), "ultimul test nu mai ruleaza");
	}

	@Test
	public void verificarileAnuleazaSauAmana() throws Exception {
		Furnizor altul = Services.getProviders().getResult().get(1);

		// A start time five minutes in the past cancels the test, with a reason naming the passed
		// start date.
		MonitorResponse depasit = ruleaza(new TestAutomat(LocalDateTime.now().minusMinutes(5)), furnizor);
		assertEquals(MonitorState.CANCELED, depasit.getState());
		assertTrue(depasit.getReason().contains("Data de start depășită"));

		TestAutomat schimbat = new TestAutomat(LocalDateTime.now());
		// A provider different from the run's initial one postpones the test and raises its
		// postponement count from 0 to 1.
		MonitorResponse amanat = ruleaza(schimbat, altul);
		assertEquals(MonitorState.DELAYED, amanat.getState());
		assertTrue(amanat.getReason().contains("Schimbare furnizor"));
		assertEquals(1, schimbat.getNumarAmanari());

		TestAutomat amanatDePatruOri = new TestAutomat(LocalDateTime.now());
		// A test already postponed four times is cancelled rather than postponed again when the
		// provider has changed.
		amanatDePatruOri.setNumarAmanari(4);
		assertEquals(MonitorState.CANCELED, ruleaza(amanatDePatruOri, altul).getState());
		assertTrue(amanatDePatruOri.isAnulat());
	}

	@Test
	public void ecranulDeDerulareNuMaiPrimesteNotificariDupaPlecare() throws Exception {
		MonitorOngoingController controller = new MonitorOngoingController();
		Stage stage = Fx.arata("fxml/MonitorizareDerulare.fxml", controller);
		Label stare = Fx.nod(stage, "labelDerulareTesteAutomate");
		Fx.pe(() -> {
			controller.init();
			// cleanup runs right after init, as when the screen is left, before any notification
			// is sent.
			controller.cleanup();
			return null;
		});
		Context.getMonitor().nextTest(7, "azi");
		// Posting an empty task and waiting for it lets any update queued on the FX thread by
		// nextTest run first, since runLater keeps order.
		Fx.pe(() -> null);
		assertFalse(Fx.pe(stare::getText).contains("Urmează testul 7"), "ecranul parasit nu mai asculta");
	}

	@Test
	public void ecranulDeStartRefuzaValoriInAfaraIntervalelor() throws Exception {
		Stage stage = Fx.arata("fxml/MonitorizareStart.fxml", new MonitorStartController());
		TextField zile = Fx.nod(stage, "textNumarZile");
		TextField teste = Fx.nod(stage, "textNumarTeste");
		Fx.pe(() -> {
			// 31 days is outside 1 to 30, so starting is refused with the days range message.
			zile.setText("31");
			teste.setText("10");
			return null;
		});
		Fx.click(Fx.nod(stage, "buttonMonitorizareStart"));
		Fx.asteaptaMesaj("trebuie să fie întreg, cu valori între 1 și 30!");
		Fx.pe(() -> {
			// A valid day count with 5 tests falls below the 6 to 20 range, and that second range
			// message is expected.
			zile.setText("3");
			teste.setText("5");
			return null;
		});
		Fx.click(Fx.nod(stage, "buttonMonitorizareStart"));
		Fx.asteaptaMesaj("trebuie să fie întreg, cu valori între 6 și 20!");
		// Neither attempt may start a run.
		assertFalse(Context.isMonitoring());
	}
}
