/*
 * Runs a measurement-history screen. It fetches the filter options for the selected fixed or
 * mobile internet type, builds a filter from the combos and date pickers, loads the matching
 * tests, and fills a table and five area charts. It also exports the selection or everything as
 * CSV or PDF through a save dialog. FXML calls initialize when the view loads; init must follow
 * once the view sits in a window, and it ends by running updateAllFilters and then getData.
 * Listeners on every filter control call getData again. The table, the charts and the legend label
 * share the history, istoric and testsWithInfluencingFactors fields.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.Furnizor;
import com.dalreria.entity.HistoryModel;
import com.dalreria.entity.IstoricDetaliu;
import com.dalreria.entity.IstoricFiltru;
import com.dalreria.entity.IstoricLinieAfisare;
import com.dalreria.entity.IstoricOferta;
import com.dalreria.entity.IstoricProvider;
import com.dalreria.entity.PachetFiltreIstoric;
import com.dalreria.entity.PachetFurnizori;
import com.dalreria.entity.PachetIstoric;
import com.dalreria.entity.PachetIstoricCsv;
import com.dalreria.global.Context;
import com.dalreria.services.Services;
import com.dalreria.util.Converter;
import com.dalreria.util.LimiteChart;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.chart.AreaChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.converter.LocalDateStringConverter;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HistoryController implements BaseController {

	private static final Logger LOG = LogManager.getLogger(HistoryController.class);

	/**
	 * Two fixed bound sets passed to DalreriaUtil.populeazaGrafic: the first goes to the download
	 * and upload charts, the second to the latency, variation and loss charts.
	 */
	private static LimiteChart LIMITE_CHART_MARE = new LimiteChart(65d, 401d, 57d, 165d);
	private static LimiteChart LIMITE_CHART_MIC = new LimiteChart(65d, 241d, 57d, 135d);

	@FXML
	private ComboBox comboFurnizor;

	@FXML
	private ComboBox comboOferta;

	@FXML
	private ComboBox comboDispozitiv;

	@FXML
	private ComboBox comboTipConexiune;

	@FXML
	private ComboBox comboAplicatie;

	@FXML
	private ToggleGroup internet;

	@FXML
	private ToggleButton toggleInternetFix;

	@FXML
	private ToggleButton toggleInternetMobil;

	@FXML
	private DatePicker datePickerInceput;

	@FXML
	private DatePicker datePickerSfarsit;

	@FXML
	private AreaChart<Number, Number> chartDownload;

	@FXML
	private AreaChart<Number, Number> chartUpload;

	@FXML
	private AreaChart<Number, Number> chartIntarziere;

	@FXML
	private AreaChart<Number, Number> chartVariatie;

	@FXML
	private AreaChart<Number, Number> chartPierderi;

	@FXML
	private Label labelNuExistaTesteGrafice;

	@FXML
	private Label labelNuExistaTesteTabel;

	@FXML
	private Label labelIdentificatFactori;

	@FXML
	private TableView<HistoryModel> table;

	@FXML
	private TableColumn<HistoryModel, String> nrCrt;

	@FXML
	private TableColumn<HistoryModel, String> access;

	@FXML
	private TableColumn<HistoryModel, String> device;

	@FXML
	private TableColumn<HistoryModel, String> app;

	@FXML
	private TableColumn<HistoryModel, String> provider;

	@FXML
	private TableColumn<HistoryModel, String> date;

	@FXML
	private TableColumn<HistoryModel, String> download;

	@FXML
	private TableColumn<HistoryModel, String> upload;

	@FXML
	private TableColumn<HistoryModel, String> latency;

	@FXML
	private TableColumn<HistoryModel, String> variation;

	@FXML
	private TableColumn<HistoryModel, String> loss;

	@FXML
	private TableColumn<HistoryModel, String> details;

	@FXML
	private VBox container;

	// elemente din fxml

	@FXML
	private Button button30Zile;

	@FXML
	private ImageView imageViewExportSelectieCsv;

	@FXML
	private ImageView imageViewExportSelectiePdf;

	@FXML
	private ImageView imageViewExportToateCsv;

	@FXML
	private ImageView imageViewExportToatePdf;

	@FXML
	private Button buttonSwitchCautare;

	@FXML
	private ImageView filterArrow;

	@FXML
	private Label labelDispozitiv;

	@FXML
	private Label labelTipConexiune;

	@FXML
	private Label labelAplicatie;

	// aici se incarca header-ul si footer-ul
	private MenuController menuController;

	/**
	 * Bound to the table in initTable, so clearing or adding entries here updates the visible rows
	 * directly.
	 */
	private ObservableList<HistoryModel> history = FXCollections.observableArrayList();

	/**
	 * True when at least one loaded test has optim "F"; it drives the visibility of
	 * labelIdentificatFactori.
	 */
	private Boolean testsWithInfluencingFactors;

	/**
	 * Provider list with offers, taken from the filter package; getData works with a separate
	 * provider list from another service.
	 */
	private List<IstoricProvider> providers;

	/**
	 * Last history result; populeazaGrafice and updateVisibility read it, so getData assigns it
	 * before calling either.
	 */
	private PachetIstoric istoric;

	/**
	 * Set in init from the chart's window and passed to every chart fill.
	 */
	private Stage stage;

	/**
	 * Adds the shared header and footer, wires click handlers and starts with the extra filters
	 * hidden. If loading the header throws IOException, the handlers and filter hiding are skipped
	 * and only a log entry remains.
	 */
	@FXML
	private void initialize() {

		try {
			menuController = DalreriaUtil.addHeaderAndFooter(container);
			menuController.setParentController(this);
			initEventHandlers();
			showSupplementaryFilters(false);

		} catch (IOException e) {
			LOG.error("Error loading header and footer", e);
		}

	}

	/**
	 * Must run after the view is attached to a window, because it reads the window from
	 * chartDownload's scene. updateVisibility runs before any data exists, so istoric is null and
	 * the charts start hidden with the empty-message labels shown. Dates are set before
	 * updateAllFilters, so its single getData call already uses the default period.
	 */
	public void init() {
		testsWithInfluencingFactors = false;
		providers = new ArrayList<>();
		stage = (Stage) chartDownload.getScene().getWindow();

		initDatesFormat();
		updateVisibility();
		initTable();
		initListeners();
		updateDefaultPeriod();
		updateAllFilters();

	}

	// formatare DatePicker: dd/MM/yyyy
	private void initDatesFormat() {
		// One formatter parses typed text and displays values, so typed dates must match it. Dates
		// sent in the filter use LocalDate.toString (ISO order) instead.
		DateTimeFormatter pickerFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		datePickerInceput.setConverter(new LocalDateStringConverter(pickerFormatter, pickerFormatter));
		datePickerSfarsit.setConverter(new LocalDateStringConverter(pickerFormatter, pickerFormatter));
	}

	// perioada implicita de 30 de zile, pana in ziua actuala
	public void updateDefaultPeriod() {
		// Start is 30 days before today and end is today. Each picker whose value actually changes
		// fires its listener, so clicking the 30-day button after a manual edit can reload once
		// per changed picker, and zero times if both already match.
		LocalDate date = LocalDate.now().minusDays(30);
		datePickerInceput.setValue(date);
		datePickerSfarsit.setValue(LocalDate.now());
	}

	/**
	 * Callers clear the combos first (resetFilters) or start with them empty, so every select(0)
	 * here changes a value from null and the combo listeners do not reload. The single getData
	 * call at the end does the loading.
	 */
	private void updateAllFilters() {

		try {
			PachetFiltreIstoric filters;

			// filtrele trebuie sa depinda de Fix/Mobil
			if (toggleInternetFix.isSelected()) {
				filters = Services.getFiltreIstoricAuth("Fix");
			} else {
				filters = Services.getFiltreIstoricAuth("Mobil");
			}

			// lista de provideri
			providers = filters.getResult().getProviders();

			// mai jos selectez setul de prima valoare
			comboFurnizor.setDisable(true);
			comboFurnizor.setItems(FXCollections.observableArrayList(providers));
			comboFurnizor.getSelectionModel().select(0);
			comboFurnizor.setDisable(false);

			// oferta
			comboOferta.setItems(FXCollections.observableArrayList(providers.get(0).getOffers()));
			comboOferta.getSelectionModel().select(0);

			// dispozitiv, tip conexiune, aplicatie
			comboDispozitiv.setItems(FXCollections.observableArrayList(filters.getListaDispozitive()));
			comboTipConexiune.setItems(FXCollections.observableArrayList(filters.getListaConexiuni()));
			comboAplicatie.setItems(FXCollections.observableArrayList(filters.getListaAplicatii()));
			comboDispozitiv.getSelectionModel().select(0);
			comboTipConexiune.getSelectionModel().select(0);
			comboAplicatie.getSelectionModel().select(0);

			// Runs only after all five combos hold their first item, so the first request already
			// carries a complete filter.
			getData();

		} catch (Exception e) {
			LOG.error("There was an error while loading filters for history", e);
			DalreriaUtil.mesaj("S-a întâmpinat o problemă în timpul afișării datelor din istoric");
		}
	}

	/**
	 * Requests the history for the current filter and rebuilds the table rows from scratch. It
	 * then fills the charts and refreshes visibility. Any failure logs and shows one message,
	 * leaving whatever rows were already added.
	 */
	private void getData() {
		try {
			// obtinerea datelor de AICI

			istoric = Services.istoricAuth(getFilters());

			List<IstoricDetaliu> details = istoric.getResult().getObjects();
			// This local list shadows the providers field and is only used to turn each test's
			// provider id into a name.
			List<Furnizor> providers = getProviders();

			history.clear();
			// Reset before the loop so a flag from a previous load cannot survive a result with
			// only optimal tests.
			testsWithInfluencingFactors = false;

			for (int i = 0; i < details.size(); i++) {
				IstoricDetaliu detail = details.get(i);

				// daca testul nu a avut loc in conditii optime afisez asterisc (*).
				// Se va afisa o notita legenda care face
				// disponibila afisarea stabilirii factorilor de influenta
				String nrCrt = String.valueOf(i + 1);

				if ("F".equals(detail.getOptim())) {
					testsWithInfluencingFactors = true;
					nrCrt += "*";
				}

				// convertesc la istoricLinieAfisare apoi creez noul model
				IstoricLinieAfisare line = Converter.convertIstoricDetaliuToIstoricLinieAfisare(detail,
						getProviderName(detail.getIdProviderUser(), providers));
				HistoryModel model = new HistoryModel(nrCrt, line);
				history.add(model);
			}

			// The chart values come from separate lists in the same result, and the detail list is
			// passed along with each of them.
			populeazaGrafice(details);

			updateVisibility();
		} catch (Exception e) {
			LOG.debug("Error getting the history data", e);
			DalreriaUtil.mesaj("S-a întâmpinat o problemă în timpul afișării datelor din istoric");
		}
	}

	/**
	 * Reads the value series from the istoric field rather than from its argument, so it must run
	 * after getData has stored the new result.
	 */
	private void populeazaGrafice(List<IstoricDetaliu> detalii) {
		chartDownload.setTitle("Download (Mbps)");
		chartUpload.setTitle("Upload (Mbps)");
		chartIntarziere.setTitle("Întârziere (ms)");
		chartVariatie.setTitle("Variație (ms)");
		chartPierderi.setTitle("Pierderi (%)");

		List<Float> valoriDownload = istoric.getResult().getDownload();
		DalreriaUtil.populeazaGrafic(stage, chartDownload, valoriDownload, detalii,
				"DOWNLOAD - viteza de transfer a datelor (Mbps)", 12f, true, "Download", "Mbps",
				LIMITE_CHART_MARE);

		List<Float> valoriUpload = istoric.getResult().getUpload();
		DalreriaUtil.populeazaGrafic(stage, chartUpload, valoriUpload, detalii,
				"UPLOAD - viteza de transfer a datelor (Mbps)", 12f, true, "Upload", "Mbps", LIMITE_CHART_MARE);

		// Latency, variation and loss use the other bound set and pass false where the speed
		// charts pass true.
		List<Float> valoriIntarziere = istoric.getResult().getLatency();
		DalreriaUtil.populeazaGrafic(stage, chartIntarziere, valoriIntarziere, detalii, "ÎNTÂRZIEREA DE TRANSFER (ms)",
				9f, false, "Întârziere", "ms", LIMITE_CHART_MIC);

		List<Float> valoriVariatie = istoric.getResult().getVariation();
		DalreriaUtil.populeazaGrafic(stage, chartVariatie, valoriVariatie, detalii, "VARIAȚIA ÎNTÂRZIERII (ms)",
				9f, false, "Variație", "ms", LIMITE_CHART_MIC);

		List<Float> valoriRata = istoric.getResult().getPackageLoss();
		DalreriaUtil.populeazaGrafic(stage, chartPierderi, valoriRata, detalii, "RATA PIERDERII DE PACHETE (%)",
				9f, false, "Pierderi", "%", LIMITE_CHART_MIC);
	}

	/**
	 * Returns null for a user who is not logged in, so no filter is built. A null provider
	 * selection throws NullPointerException at getId. Every caller shown wraps this call in a try.
	 */
	private IstoricFiltru getFilters() {

		// fara utilizator autentificat nu exista filtru
		if (!Context.isLoggedIn()) {
			return null;
		}

		IstoricFiltru filtru = new IstoricFiltru();

		// obtin tipul furnizorului de internet (fix/mobil)
		if (toggleInternetFix.isSelected()) {
			filtru.setProviderType("Fix");
		} else {
			filtru.setProviderType("Mobil");
		}

		// obtin furnizorul
		IstoricProvider provider = (IstoricProvider) comboFurnizor.getValue();
		filtru.setProvider(provider.getId());

		// obtin oferta
		IstoricOferta oferta = (IstoricOferta) comboOferta.getValue();
		if (oferta != null) {
			filtru.setOffer(oferta.getId());
		}

		// obtin data de inceput si de sfarsit
		LocalDate inceput = datePickerInceput.getValue();
		LocalDate sfarsit = datePickerSfarsit.getValue();

		if (inceput != null) {
			filtru.setStartDate(inceput.toString());

			// A future date only adds an error message; the date is still set and the filter is
			// still returned.
			if (DalreriaUtil.dataInViitor(inceput)) {
				filtru.addMesajEroare("Data de început nu poate fi in viitor!");
			}
		}

		if (sfarsit != null) {
			filtru.setEndDate(sfarsit.toString());
			if (DalreriaUtil.dataInViitor(sfarsit)) {
				filtru.addMesajEroare("Data de sfârșit nu poate fi in viitor!");
			}
		} else {
			// With no end date picked, today's date fills the end of the range.
			filtru.setEndDate(DalreriaUtil.dateToStringFiltru(new Date()));
		}

		// Null or empty selections become "Toate", the value that means no restriction. For
		// example, an empty device combo leaves setDevice uncalled. Hidden extra filters still
		// apply, since visibility is never checked here.
		String app = comboAplicatie.getValue() != null ? comboAplicatie.getValue().toString() : null;
		String device = comboDispozitiv.getValue() != null ? comboDispozitiv.getValue().toString() : null;
		String connection = comboTipConexiune.getValue() != null ? comboTipConexiune.getValue().toString() : null;

		if (device == null || device.length() == 0) {
			device = "Toate";
		}
		if (connection == null || connection.length() == 0) {
			connection = "Toate";
		}
		if (app == null || app.length() == 0) {
			app = "Toate";
		}

		// filtrez connection daca exista ceva selectat
		if (!"Toate".equals(connection)) {
			filtru.setConnection(connection);
		}

		// filtrez app daca exista ceva selectat
		if (!"Toate".equals(app)) {
			filtru.setApp(app);
		}

		// filtrez device daca exista ceva selectat
		if (!"Toate".equals(device)) {
			filtru.setDevice(device);
		}

		return filtru;
	}

	/**
	 * Uses the same filter as the table; the boolean is true for the selection exports and false
	 * for the export-all ones. A thrown error and a null package end the same way, with one
	 * message.
	 */
	public void exportSelectionCsv() {
		PachetIstoricCsv csv;

		try {
			csv = Services.istoricCsv(getFilters(), true);
		} catch (Exception e) {
			LOG.debug("Cannot get CSV history from services", e);
			DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
			return;
		}

		if (csv == null) {
			DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
			return;
		}

		saveCsvFile(csv, "export_selectie.csv");
	}

	public void exportSelectionPdf() {
		byte[] pachetPdf;

		try {
			pachetPdf = Services.istoricPdf(getFilters(), true);
		} catch (Exception e) {
			LOG.debug("Cannot get PDF history from services", e);
			DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
			return;
		}

		if (pachetPdf == null) {
			DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
			return;
		}

		savePdfFile(pachetPdf, "export_selectie.pdf");
	}

	/**
	 * Same flow as exportSelectionCsv with false, so the request still carries the current filter.
	 */
	public void exportAllCsv() {
		PachetIstoricCsv csv;

		try {
			csv = Services.istoricCsv(getFilters(), false);
		} catch (Exception e) {
			LOG.debug("Cannot get CSV history from services", e);
			DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
			return;
		}

		if (csv == null) {
			DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
			return;
		}

		saveCsvFile(csv, "export_toate.csv");
	}

	public void exportAllPdf() {
		byte[] pdf;

		try {
			pdf = Services.istoricPdf(getFilters(), false);
		} catch (Exception e) {
			LOG.debug("Cannot get PDF history from services", e);
			DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
			return;
		}

		if (pdf == null) {
			DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
			return;
		}

		savePdfFile(pdf, "export_toate.pdf");
	}

	/**
	 * A null file means the dialog was cancelled; nothing is written and no message is shown.
	 */
	private void saveCsvFile(PachetIstoricCsv pachetCsv, String fileName) {
		File file = initFileChooser(fileName, "CSV", "*.csv");

		if (file != null) {
			try {
				// Writes the CSV text from the package as UTF-8, replacing any existing file at
				// that path.
				FileUtils.write(file, pachetCsv.getResult(), "utf8");
			} catch (Exception e) {
				LOG.debug("Error while saving exported CSV file to disk", e);
				DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
				return;
			}
		}
	}

	private void savePdfFile(byte[] pachetPdf, String fileName) {
		File file = initFileChooser(fileName, "PDF", "*.pdf");

		if (file != null) {
			try {
				FileUtils.writeByteArrayToFile(file, pachetPdf);
			} catch (Exception e) {
				LOG.debug("Error while saving exported PDF file to disk", e);
				DalreriaUtil.mesaj("Eroare la descărcarea măsurătorilor!");
				return;
			}
		}
	}

	/**
	 * Takes the window from the combo's scene at call time, so it does not depend on the stage
	 * field set in init. The single extension filter limits the dialog to one file type.
	 */
	private File initFileChooser(String fileName, String description, String extension) {
		Stage stage = (Stage) comboFurnizor.getScene().getWindow();
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Salvare masurători");
		fileChooser.getExtensionFilters()
				.addAll(new FileChooser.ExtensionFilter(description, extension));
		fileChooser.setInitialFileName(fileName);
		return fileChooser.showSaveDialog(stage);
	}

	private void initListeners() {
		// When the user clicks the selected toggle, the group reports null; reselecting the old
		// toggle keeps exactly one of Fix or Mobil selected.
		internet.selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
			if (newToggle == null) {
				// nu aveți voie deselectati toggle-ul
				oldToggle.setSelected(true);
			}
		});

		toggleInternetFix.selectedProperty().addListener((
				ObservableValue<? extends Boolean> observable,
				Boolean wasPreviouslySelected,
				Boolean isNowSelected) -> {
			// Reacts only to a real switch into the selected state, so reselecting through the
			// group listener above triggers nothing.
			if (isNowSelected && !wasPreviouslySelected) {
				toggleInternetFix.setStyle("-fx-background-color: #013E4D; -fx-text-fill: #31ff28");
				toggleInternetMobil.setStyle("-fx-background-color: #082E40; -fx-text-fill: #008892");
				// Clearing the combos first makes the selections in updateAllFilters start from
				// null, so only its final getData reloads.
				resetFilters();
				updateAllFilters();
			}
		});

		toggleInternetMobil.selectedProperty().addListener((
				ObservableValue<? extends Boolean> observable,
				Boolean wasPreviouslySelected,
				Boolean isNowSelected) -> {
			if (isNowSelected && !wasPreviouslySelected) {
				toggleInternetMobil.setStyle("-fx-background-color: #013E4D; -fx-text-fill: #31ff28");
				toggleInternetFix.setStyle("-fx-background-color: #082E40; -fx-text-fill: #008892");
				resetFilters();
				updateAllFilters();
			}
		});

		// Reloads only when both old and new values are non-null, so clearing (value to null) and
		// first selection (null to value) load nothing. The offer combo's null-to-first change
		// then does not reload, leaving one getData call.
		comboFurnizor.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (oldValue != null && newValue != null) {
				// ofertele furnizorului ales; golirea valorii evita o reincarcare pentru fiecare schimbare
				comboOferta.setValue(null);
				comboOferta.setItems(FXCollections.observableArrayList(((IstoricProvider) newValue).getOffers()));
				comboOferta.getSelectionModel().select(0);
				getData();
			}
			LOG.trace("Provider: " + oldValue + " -> " + newValue);
		});

		// The same both-non-null rule keeps programmatic clearing and first selection from
		// reloading for offer, device, connection and app.
		comboOferta.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (oldValue != null && newValue != null) {
				getData();
			}
			LOG.trace("Offer: " + oldValue + " -> " + newValue);
		});

		comboDispozitiv.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (oldValue != null && newValue != null) {
				getData();
			}
			LOG.trace("Device: " + oldValue + " -> " + newValue);
		});

		comboTipConexiune.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (oldValue != null && newValue != null) {
				getData();
			}
			LOG.trace("Connection type: " + oldValue + " -> " + newValue);
		});

		comboAplicatie.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (oldValue != null && newValue != null) {
				getData();
			}
			LOG.trace("App: " + oldValue + " -> " + newValue);
		});

		// Only the old value is checked, so the first date set in init does not reload, but
		// clearing a picker does reload.
		datePickerInceput.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (oldValue != null) {
				getData();
			}
		});

		datePickerSfarsit.valueProperty().addListener((observable, oldValue, newValue) -> {
			if (oldValue != null) {
				getData();
			}
		});
	}

	/**
	 * Nulls every combo. Through the listener rules, these changes fire listeners but start no
	 * request.
	 */
	private void resetFilters() {
		comboFurnizor.setValue(null);
		comboOferta.setValue(null);
		comboDispozitiv.setValue(null);
		comboTipConexiune.setValue(null);
		comboAplicatie.setValue(null);
	}

	/**
	 * Shows the charts when the last result has at least one test, and the table when history has
	 * rows. Otherwise it shows the matching empty-message label. Any exception, such as a null
	 * result inside istoric, is only logged.
	 */
	private void updateVisibility() {

		try {
			// grafice
			boolean chartVisible = false;

			if (istoric != null && istoric.getResult().getObjects().size() > 0) {
				chartVisible = true;
			}

			chartDownload.setVisible(chartVisible);
			chartUpload.setVisible(chartVisible);
			chartIntarziere.setVisible(chartVisible);
			chartVariatie.setVisible(chartVisible);
			chartPierderi.setVisible(chartVisible);
			labelNuExistaTesteGrafice.setVisible(!chartVisible);

			// tabel
			if (history != null && history.size() > 0) {
				table.setVisible(true);
				labelNuExistaTesteTabel.setVisible(false);
			} else {
				table.setVisible(false);
				labelNuExistaTesteTabel.setVisible(true);
				// With no rows there is nothing to mark, so the legend flag is cleared and its
				// label hidden.
				testsWithInfluencingFactors = false;
			}

			labelIdentificatFactori.setVisible(testsWithInfluencingFactors);

		} catch (Exception e) {
			LOG.debug("Cannot update visibility", e);
		}
	}

	/**
	 * Returns an empty list when the service fails, so names resolve to null instead of aborting
	 * the load.
	 */
	private List<Furnizor> getProviders() {
		List<Furnizor> result = new ArrayList<>();

		try {
			PachetFurnizori providers = Services.getProviders();
			result = providers.getResult();
		} catch (Exception e) {
			LOG.debug("Cannot get provider list");

		}
		return result;
	}

	/**
	 * A missing match makes get() throw NoSuchElementException, and a null id makes equals throw;
	 * both are caught and give null.
	 */
	private String getProviderName(Integer id, List<Furnizor> providers) {
		String result = null;

		try {
			result = providers.stream()
					.filter(provider -> id.equals(provider.getId()))
					.findFirst()
					.get()
					.getName();
		} catch (Exception e) {
			LOG.debug("Cannot find provider with id: " + id, e);
		}
		return result;
	}

	private void initTable() {
		// Each name is resolved by reflection on HistoryModel (for example "NrCrt" through
		// getNrCrt). A renamed getter leaves that column blank instead of failing.
		nrCrt.setCellValueFactory(new PropertyValueFactory<>("NrCrt"));
		access.setCellValueFactory(new PropertyValueFactory<>("Access"));
		device.setCellValueFactory(new PropertyValueFactory<>("Device"));
		app.setCellValueFactory(new PropertyValueFactory<>("App"));
		provider.setCellValueFactory(new PropertyValueFactory<>("Provider"));
		date.setCellValueFactory(new PropertyValueFactory<>("Date"));
		download.setCellValueFactory(new PropertyValueFactory<>("Download"));
		upload.setCellValueFactory(new PropertyValueFactory<>("Upload"));
		latency.setCellValueFactory(new PropertyValueFactory<>("Latency"));
		variation.setCellValueFactory(new PropertyValueFactory<>("Variation"));
		loss.setCellValueFactory(new PropertyValueFactory<>("Loss"));
		details.setCellValueFactory(new PropertyValueFactory<>("Details"));

		// un click pe un rand deschide detaliile testului
		table.setRowFactory(tableView -> {
			final TableRow<HistoryModel> row = new TableRow<>();
			row.setOnMouseClicked(event -> {
				if (!row.isEmpty()
						&& event.getButton() == MouseButton.PRIMARY
						&& event.getClickCount() == 1) {
					menuController.openDetailsPopup(row.getItem().getId());
				}
			});
			return row;
		});

		// Each column gets its own factory instance from getCallBack; every cell it creates
		// applies the row-based style.
		nrCrt.setCellFactory(getCallBack());
		access.setCellFactory(getCallBack());
		device.setCellFactory(getCallBack());
		app.setCellFactory(getCallBack());
		provider.setCellFactory(getCallBack());
		date.setCellFactory(getCallBack());
		download.setCellFactory(getCallBack());
		upload.setCellFactory(getCallBack());
		latency.setCellFactory(getCallBack());
		variation.setCellFactory(getCallBack());
		loss.setCellFactory(getCallBack());
		details.setCellFactory(getCallBack());

		table.setItems(history);
	}

	/**
	 * Builds wrapping cells whose style depends on the row's test. A test with optim "F" gets
	 * "cellRed", every other row gets "cellNormal", and padding is zeroed on each update.
	 */
	private Callback<TableColumn<HistoryModel, String>, TableCell<HistoryModel, String>> getCallBack() {
		return new Callback<TableColumn<HistoryModel, String>, TableCell<HistoryModel, String>>() {

			@Override
			public TableCell<HistoryModel, String> call(TableColumn<HistoryModel, String> param) {

				TableCell<HistoryModel, String> cell = new TableCell<HistoryModel, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						// Text is set before the row check, so a cell not yet in a row still shows
						// its value, just without the style.
						setText(item);

						// obtin obiectul HistoryModel, ca sa aflu daca s-a facut cu factori de
						// influenta sau nu
						TableRow<HistoryModel> row = this.getTableRow();
						if (row == null) {
							return;
						}
						HistoryModel line = row.getItem();

						String style = "cellNormal";

						if (line != null && "F".equals(line.getOptim())) {
							style = "cellRed";
						}
						DalreriaUtil.makeCellWrappable(this, style);

						this.setPadding(new Insets(0, 0, 0, 0));
					}
				};
				cell.setWrapText(true);

				return cell;
			}
		};
	}

	/**
	 * Uses the device combo's visibility as the current state, so the arrow and the search button
	 * flip the same state.
	 */
	private void toggleFilters() {
		showSupplementaryFilters(!comboDispozitiv.isVisible());
	}

	/**
	 * Swaps the arrow image and shows or hides the three extra filters with their labels; their
	 * selected values stay set either way.
	 */
	private void showSupplementaryFilters(boolean show) {
		Image image;

		if (show) {
			image = new Image("images/ArrowDown.png");
		} else {
			image = new Image("images/ArrowRight.png");
		}
		filterArrow.setImage(image);

		labelDispozitiv.setVisible(show);
		comboDispozitiv.setVisible(show);
		labelTipConexiune.setVisible(show);
		comboTipConexiune.setVisible(show);
		labelAplicatie.setVisible(show);
		comboAplicatie.setVisible(show);
	}

	/**
	 * Desaturates and darkens the whole screen over a blur of radius 5, applied to the container.
	 */
	@Override
	public void blur() {
		ColorAdjust adjust = new ColorAdjust(0.00, -0.9, -0.5, 0.00);
		GaussianBlur blur = new GaussianBlur(5);
		adjust.setInput(blur);
		container.setEffect(adjust);
	}

	/**
	 * Replaces the effect with a ColorAdjust of all zeros, which leaves colors unchanged and drops
	 * the blur.
	 */
	@Override
	public void removeBlur() {
		ColorAdjust adjust = new ColorAdjust(0.00, 0.00, 0.00, 0.00);
		container.setEffect(adjust);
	}

	@Override
	public void cleanup() {
	}

	/**
	 * Export icons, the period button and both filter toggles respond to mouse clicks only, not to
	 * keyboard activation.
	 */
	private void initEventHandlers() {
		button30Zile.setOnMouseClicked((event) -> {
			updateDefaultPeriod();
		});
		
		imageViewExportSelectieCsv.setOnMouseClicked((event) -> {
			exportSelectionCsv();
		});
		imageViewExportSelectiePdf.setOnMouseClicked((event) -> {
			exportSelectionPdf();
		});
		imageViewExportToateCsv.setOnMouseClicked((event) -> {
			exportAllCsv();
		});
		imageViewExportToatePdf.setOnMouseClicked((event) -> {
			exportAllPdf();
		});
		buttonSwitchCautare.setOnMouseClicked((event) -> {
			toggleFilters();
		});
		filterArrow.setOnMouseClicked((event) -> {
			toggleFilters();
		});
	}
}
