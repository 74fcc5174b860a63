/*
 * Tests both history screens. Without login, the saved measurement shows as the first table row,
 * and clicking that row opens its details. With login, three measurements from two providers are
 * saved, and the test checks the default filter, the provider and offer combos, the date parsing,
 * the switch to mobile, and the CSV and PDF exports. The exports are driven through the native
 * save dialog by an external command, and the test then polls until the file has been written.
 */
package com.dalreria.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dalreria.Fx;
import com.dalreria.Mediu;
import com.dalreria.entity.HistoryModel;
import com.dalreria.entity.MasuratoareSalvare;
import com.dalreria.global.Context;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.stage.Stage;

/** History without login (this installation's tests) and with login (filters, charts, exports). */
public class HistoryControllerTest {

	@BeforeAll
	public static void porneste() throws Exception {
		Fx.porneste();
	}

	/**
	 * Reads the id column in table order on the FX thread, so assertions compare both the content
	 * and the order.
	 */
	private static List<Integer> iduri(TableView<HistoryModel> tabel) throws Exception {
		return Fx.pe(() -> tabel.getItems().stream().map(HistoryModel::getId).collect(Collectors.toList()));
	}

	@Test
	public void istoriculFaraLoginDeschideDetalii() throws Exception {
		// Logging out first makes the unauthenticated history list this installation's
		// measurements.
		Context.logout();
		MasuratoareSalvare masuratoare = Mediu.masuratoare(1, 11, 42);
		Stage stage = Fx.arata("fxml/IstoricNelogat.fxml", new HistoryUnauthenticatedController());
		TableView<HistoryModel> tabel = Fx.nod(stage, "table");
		// The table is expected to show the measurement just saved as its first row.
		assertEquals(masuratoare.getId().intValue(), iduri(tabel).get(0));

		// Only rendered rows exist as TableRow nodes, so the node whose index is 0 is picked among
		// them rather than taken by position.
		Node rand = Fx.pe(() -> tabel.lookupAll(".table-row-cell").stream()
				.filter(r -> ((TableRow<?>) r).getIndex() == 0).findFirst().get());
		// The click opens a modal window, which is why Fx.click posts it for later instead of
		// waiting for it to finish.
		Fx.click(rand);
		// The condition already runs on the FX thread inside Fx.asteapta, so the direct variant of
		// the lookup is used.
		Fx.asteapta(() -> Fx.fereastraPeFx("dataTestului") != null, 10, "detaliile testului");
		Stage detalii = Fx.fereastra("dataTestului");
		Fx.click(Fx.nod(detalii, "labelDialogClose"));
	}

	@Test
	public void istoriculCuLoginFiltreazaSiExporta() throws Exception {
		Mediu.contNou("Stan");
		// Offers 11 and 12 belong to provider 1 and offer 31 to provider 3; the later assertions
		// treat 31 as the mobile one and the other two as fixed.
		MasuratoareSalvare fix = Mediu.masuratoare(1, 11, 80);
		MasuratoareSalvare oferta12 = Mediu.masuratoare(1, 12, 90);
		MasuratoareSalvare mobil = Mediu.masuratoare(3, 31, 15);
		HistoryController controller = new HistoryController();
		Stage stage = Fx.arata("fxml/Istoric.fxml", controller);
		Fx.pe(() -> {
			controller.init();
			return null;
		});
		TableView<HistoryModel> tabel = Fx.nod(stage, "table");
		// The default view (fixed, all providers, last 30 days) lists the later measurement first
		// and leaves out the mobile one.
		assertEquals(List.of(oferta12.getId().intValue(), fix.getId().intValue()), iduri(tabel), "Fix, toti furnizorii, ultimele 30 de zile");
		assertTrue(Fx.<Node>nod(stage, "chartDownload").isVisible());

		// the provider brings its own offers, and the offer filters the table
		ComboBox<?> furnizori = Fx.nod(stage, "comboFurnizor");
		ComboBox<?> oferte = Fx.nod(stage, "comboOferta");
		Fx.pe(() -> {
			// The provider is selected first because its selection loads that provider's offers;
			// the offer index is chosen among the loaded entries, and the assertion message names
			// the pair expected.
			furnizori.getSelectionModel().select(1);
			oferte.getSelectionModel().select(2);
			return null;
		});
		assertEquals(List.of(oferta12.getId().intValue()), iduri(tabel), "Rețea Locală, Fibră 1 Gbps");
		DatePicker inceput = Fx.nod(stage, "datePickerInceput");
		// The picker's converter reads text as day/month/year, so the first field of the string is
		// the day.
		assertEquals(LocalDate.of(2026, 12, 1), Fx.pe(() -> inceput.getConverter().fromString("01/12/2026")), "data scrisa zi/luna/an");

		ToggleButton mobilButon = Fx.nod(stage, "toggleInternetMobil");
		Fx.pe(() -> {
			// Turning on the mobile toggle switches the table to the mobile measurements only,
			// dropping the filters set above.
			mobilButon.setSelected(true);
			return null;
		});
		assertEquals(List.of(mobil.getId().intValue()), iduri(tabel));

		Path csv = Files.createTempDirectory("export").resolve("selectie.csv");
		salveaza(stage, "imageViewExportSelectieCsv", csv);
		String continut = Files.readString(csv);
		// Each CSV data line starts with the id followed by ';', so the check finds the mobile row
		// and no row for the fixed measurement.
		assertTrue(continut.contains("\n" + mobil.getId() + ";") && !continut.contains("\n" + fix.getId() + ";"), "selectia Mobil");
		Path pdf = csv.resolveSibling("toate.pdf");
		salveaza(stage, "imageViewExportToatePdf", pdf);
		// A PDF file starts with the four bytes "%PDF", which is enough to tell that the export
		// wrote a PDF.
		assertEquals("%PDF", new String(Files.readAllBytes(pdf), 0, 4));
	}

	/** Clicks an export icon and answers the save dialog with the file's path. */
	private static void salveaza(Stage stage, String icon, Path fisier) throws Exception {
		// The click is posted for later because the save dialog it opens blocks its caller until
		// it is answered.
		Fx.click(Fx.nod(stage, icon));
		// The external command waits for a window whose title starts with "Salvare masur", focuses
		// it, selects the name field and types the full path; it needs an X display.
		new ProcessBuilder("xdotool", "search", "--sync", "--name", "Salvare masur", "windowfocus", "--sync",
				"sleep", "0.5", "key", "ctrl+a", "type", "--delay", "10", fisier.toString()).inheritIO().start().waitFor();
		// A separate Enter keystroke, after a short pause, confirms the dialog once the path has
		// been typed.
		new ProcessBuilder("xdotool", "sleep", "0.3", "key", "Return").inheritIO().start().waitFor();
		long sfarsit = System.currentTimeMillis() + 10000;
		// The file may appear before its content is written, so the loop waits for a non-empty
		// file and fails after 10 seconds.
		while (!Files.exists(fisier) || Files.size(fisier) == 0) {
			assertTrue(System.currentTimeMillis() < sfarsit, "exportul " + fisier);
			Thread.sleep(100);
		}
	}
}
