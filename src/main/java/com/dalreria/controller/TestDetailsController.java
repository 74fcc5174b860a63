/*
 * Shows one saved speed test in a dialog of labels and rates the connection for six everyday
 * activities. getTestDetails loads the measurement by id through Services and writes each value
 * into its label. It then caches download, upload and latency in fields and rates each activity
 * label from those fields. Last, it paints the influencing-factor labels red. A rating passes
 * through getPerformanceForActivity, calculatePerformance and getPerformanceCategory, then
 * getCategoryColor and parseColor give the colour, which updateTextViewForActivity turns back into
 * a web colour string.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.MasuratoareSalvare;
import com.dalreria.entity.Pairs;
import com.dalreria.services.Services;
import com.dalreria.util.Format;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TestDetailsController {
    private static final Logger LOG = LogManager.getLogger(TestDetailsController.class);

    @FXML
    private Label dataTestului;
    @FXML
    private Label download;
    @FXML
    private Label upload;
    @FXML
    private Label intarziere;
    @FXML
    private Label variatie;
    @FXML
    private Label furnizor;
    @FXML
    private Label oferta;
    @FXML
    private Label ip;
    @FXML
    private Label so;
    @FXML
    private Label tipConexiune;
    @FXML
    private Label semnal;
    @FXML
    private Label nivelProcesorInainteTest;
    @FXML
    private Label memorieOcupataTest;
    @FXML
    private Label numarThreaduriDownload;
    @FXML
    private Label numarThreaduriUpload;
    @FXML
    private Label pierderi;
    @FXML
    private Label numarHopuri;
    @FXML
    private Label totalDownloadTransfer;
    @FXML
    private Label totalUploadTransfer;
    @FXML
    private Label tipTest;
    @FXML
    private Label traficPremasurareDownload;
    @FXML
    private Label nivelProcesorInTimpulTestului;
    @FXML
    private Label memorieDispozitiv;
    @FXML
    private Label traficPremasurareUpload;
    @FXML
    private Label calitateSemnal;
    @FXML
    private Label variatiePutereSemnal;
    @FXML
    private Label variatieCalitateSemnal;
    @FXML
    private Label nivelBaterie;
    @FXML
    private Label tipAplicatie;
    @FXML
    private Label locatie;
    @FXML
    private Label tipDispozitiv;
    @FXML
    private Label precizie;
    @FXML
    private Label labelDialogClose;
    @FXML
    private Label videoStreaming;
    @FXML
    private Label webBrowsing;
    @FXML
    private Label email;
    @FXML
    private Label photoSharing;
    @FXML
    private Label onlineGaming;
    @FXML
    private Label voip;

    /**
     * Download, upload and latency of the shown test, kept so updateTextViewForActivity can rate
     * activities without the measurement; they stay 0 until getTestDetails sets them, and with 0
     * speeds every activity rates Foarte slab.
     */
    double vitezaUp = 0, vitezaDl = 0, delay = 0;

    @FXML
    public void initialize() {
        initEventHandlers();
    }



    /**
     * Fills every label from the measurement with the given id. Any exception stops the filling,
     * is logged and triggers a message; labels set before it keep their new text, later ones keep
     * their FXML text.
     */
    public void getTestDetails(Integer id) {
        try {
            MasuratoareSalvare measurement = Services.getMasuratoare(id).getResult();
            dataTestului.setText(measurement.getData());
            download.setText(DalreriaUtil.format(measurement.getVitezaDl()) + " Mbps");
            upload.setText(DalreriaUtil.format(measurement.getVitezaUl()) + " Mbps");
            intarziere.setText(DalreriaUtil.format(measurement.getIntarziere()) + " ms");
            variatie.setText(DalreriaUtil.format(measurement.getVariatie()) + " ms");
            pierderi.setText(DalreriaUtil.format(measurement.getPierderi()) + " %");
            // A null traceroute list counts as zero hops; otherwise the hop count is the list
            // size.
            numarHopuri.setText(measurement.getListaIpTraceroute() == null ? "0" :
                    String.valueOf(measurement.getListaIpTraceroute().size()));
            furnizor.setText(measurement.getProviderUserValue());
            String offer = measurement.getOfertaUserValue();
            // Any offer text beginning with NECUNOSCUT is shown as NECUNOSCUTĂ, whatever follows
            // the prefix.
            if (offer.startsWith("NECUNOSCUT")) {
                offer = "NECUNOSCUTĂ";
            }
            // These fields must be set before the activity rows below, which read them through
            // updateTextViewForActivity.
            vitezaUp = measurement.getVitezaUl();
            vitezaDl = measurement.getVitezaDl();
            delay = measurement.getIntarziere();
            oferta.setText(offer);

            ip.setText("".equals(measurement.getIp()) ? "NA" : measurement.getIp());
            so.setText(measurement.getSo() + " " + DalreriaUtil.nvl(measurement.getVersiuneSo()));
            tipConexiune.setText(measurement.getTipConexiune());
            semnal.setText(DalreriaUtil.formatCuSufix(measurement.getPutereSemnal(), "dBm"));
            calitateSemnal.setText(DalreriaUtil.formatCuSufix(measurement.getCalitateSemnal(), "dB"));
            variatiePutereSemnal.setText(DalreriaUtil.formatCuSufix(measurement.getVariatiePutereSemnal(), "dBm"));
            variatieCalitateSemnal.setText(DalreriaUtil.formatCuSufix(measurement.getVariatieCalitateSemnal(), "dB"));
            nivelBaterie.setText(Format.formatPercentLabel(measurement.getBatteryLevel()));
            nivelProcesorInTimpulTestului.setText(Format.formatPercentLabel(measurement.getCpuLoadDuringTest()));
            nivelProcesorInainteTest.setText(Format.formatPercentLabel(measurement.getCpuLoadBeforeTest()));
            memorieDispozitiv.setText(Format.formatMemoryLabelMega(measurement.getDeviceMemory()));
            memorieOcupataTest.setText(Format.formatPercentLabel(measurement.getDeviceMemoryUsed()));

            // A null test setup or thread count throws NullPointerException here and ends the
            // filling through the catch block.
            numarThreaduriDownload.setText(measurement.getTestSetup().getDownloadThreads().toString());
            numarThreaduriUpload.setText(measurement.getTestSetup().getUploadThreads().toString());
            totalDownloadTransfer.setText(Format.formatGigaBytes(measurement.getTotalDownloadTransfer())+ " MBytes");
            totalUploadTransfer.setText(Format.formatGigaBytes(measurement.getTotalUploadTransfer())+ " MBytes");
            // A test without a monitor id is shown as Manual; one with a monitor id as Automat.
            tipTest.setText(measurement.getIdMonitor() == null ? "Manual" : "Automat");
            tipAplicatie.setText(measurement.getModule());
            tipDispozitiv.setText(measurement.getModelDevice());
            // Each call colours its label as a side effect and returns the category name used as
            // the label text; all six rows get the same category because calculatePerformance
            // rates every activity with the same thresholds.
            videoStreaming.setText(String.valueOf(updateTextViewForActivity("VideoStreaming",videoStreaming)));
            webBrowsing.setText(String.valueOf(updateTextViewForActivity("WebBrowsing",webBrowsing)));
            email.setText(String.valueOf(updateTextViewForActivity("Email",email)));
            photoSharing.setText(String.valueOf(updateTextViewForActivity("PhotoSharing",photoSharing)));
            onlineGaming.setText(String.valueOf(updateTextViewForActivity("OnlineGaming",onlineGaming)));
            voip.setText(String.valueOf(updateTextViewForActivity("VoIP",voip)));
            // Location shows NA when the location object or either coordinate is missing or
            // exactly 0; only a full location also fills the accuracy label.
            if (measurement.getLocalizareTest() == null || measurement.getLocalizareTest().getLat() == null || measurement.getLocalizareTest().getLon() == null || measurement.getLocalizareTest().getLat() == 0 || measurement.getLocalizareTest().getLon() == 0) {
                locatie.setText("NA");
            } else {
                locatie.setText(measurement.getLocalizareTest().getLat() + "/" + measurement.getLocalizareTest().getLon());
                precizie.setText(measurement.getLocalizareTest().getPrecizieLocalizare() + " m");
            }

            // Pre-measurement traffic is shown in Mbps when present and non-empty, otherwise as a
            // dash.
            if (measurement.getTraficReteaDownload() != null && measurement.getTraficReteaDownload().length() > 0) {
                traficPremasurareDownload.setText(measurement.getTraficReteaDownload() + " Mbps");
            }
            else {
                traficPremasurareDownload.setText("-");
            }
            if (measurement.getTraficReteaUpload() != null && measurement.getTraficReteaUpload().length() > 0) {
                traficPremasurareUpload.setText(measurement.getTraficReteaUpload() + " Mbps");
            }
            else {
                traficPremasurareUpload.setText("-");
            }
            // Runs last so the red highlight goes over the labels filled above; if an earlier step
            // throws, no highlight is applied.
            addInfluencingFactorsToMeasurement(measurement);
        } catch(Exception e) {
            LOG.error("Error while trying to show test details ", e);
            DalreriaUtil.mesaj("Detaliile testului nu au putut fi afișate complet!");
        }

    }

    /**
     * Reaches the window through an injected label, so the dialog must be showing in a Stage.
     */
    public void close() {
        Stage stage = (Stage) dataTestului.getScene().getWindow();
        stage.close();
    }
    /**
     * Lower bounds for download and upload in Mbps and exclusive upper bounds for latency in ms,
     * one set per category from best to moderate.
     */
    public class SpeedTestThresholds {
        public static final int EXCELLENT_DOWNLOAD = 25;
        public static final int GOOD_DOWNLOAD = 5;
        public static final int MODERATE_DOWNLOAD = 3;

        public static final double EXCELLENT_UPLOAD = 1.5;
        public static final double GOOD_UPLOAD = 0.5;
        public static final double MODERATE_UPLOAD = 0.1;

        public static final int EXCELLENT_LATENCY = 50;
        public static final int GOOD_LATENCY = 100;
        public static final int MODERATE_LATENCY = 150;
    }

    /**
     * Tests categories from best to worst and returns the first whose three conditions hold:
     * speeds must reach the bound, latency must stay strictly below it. Example: 10 down, 1 up, 80
     * ms fails Excelent on 10 < 25 but passes Bun (10 ≥ 5, 1 ≥ 0.5, 80 < 100). With 2 down and 1
     * up, Moderat fails on 2 < 3 and the result is Slab; a zero or negative speed gives Foarte
     * slab.
     */
    public String getPerformanceCategory(double downloadSpeed, double uploadSpeed, double latency) {
        if (downloadSpeed >= SpeedTestThresholds.EXCELLENT_DOWNLOAD &&
                uploadSpeed >= SpeedTestThresholds.EXCELLENT_UPLOAD &&
                latency < SpeedTestThresholds.EXCELLENT_LATENCY) {
            return "Excelent";
        } else if (downloadSpeed >= SpeedTestThresholds.GOOD_DOWNLOAD &&
                uploadSpeed >= SpeedTestThresholds.GOOD_UPLOAD &&
                latency < SpeedTestThresholds.GOOD_LATENCY) {
            return "Bun";
        } else if (downloadSpeed >= SpeedTestThresholds.MODERATE_DOWNLOAD &&
                uploadSpeed >= SpeedTestThresholds.MODERATE_UPLOAD &&
                latency < SpeedTestThresholds.MODERATE_LATENCY) {
            return "Moderat";
        } else if (downloadSpeed > 0 && uploadSpeed > 0) {
            return "Slab";
        } else {
            return "Foarte slab";
        }
    }

    /**
     * Maps a category name to a 24-bit RGB integer; an unknown name gives black, while a null name
     * makes the switch throw NullPointerException.
     */
    public int getCategoryColor(String category) {
        return switch (category) {
            case "Excelent" -> parseColor("#00ff00"); // Green
            case "Bun" -> parseColor("#bfde81");
            case "Moderat" -> parseColor("#00cbcf");
            case "Slab" -> parseColor("#ab0505"); // Red
            case "Foarte slab" -> parseColor("#ff004d"); // Deep Red
            default -> parseColor("#000000"); // Black
        };
    }

    /**
     * Drops the leading # and reads the six hex digits in base 16, e.g. #00cbcf becomes 0x00CBCF =
     * 52175.
     */
    private int parseColor(String hexColor) {
        return Integer.parseInt(hexColor.substring(1), 16);
    }

    /**
     * Builds a new map from the six activity keys to a category; all entries are equal because
     * each call gets the same arguments.
     */
    public Map<String, String> calculatePerformance(double downloadSpeed, double uploadSpeed, double latency) {
        Map<String, String> activityPerformance = new HashMap<>();
        activityPerformance.put("VideoStreaming", getPerformanceCategory(downloadSpeed, uploadSpeed, latency));
        activityPerformance.put("WebBrowsing", getPerformanceCategory(downloadSpeed, uploadSpeed, latency));
        activityPerformance.put("Email", getPerformanceCategory(downloadSpeed, uploadSpeed, latency));
        activityPerformance.put("PhotoSharing", getPerformanceCategory(downloadSpeed, uploadSpeed, latency));
        activityPerformance.put("OnlineGaming", getPerformanceCategory(downloadSpeed, uploadSpeed, latency));
        activityPerformance.put("VoIP", getPerformanceCategory(downloadSpeed, uploadSpeed, latency));
        return activityPerformance;
    }

    /**
     * activityName must be one of the six keys from calculatePerformance; any other name yields
     * null and getCategoryColor then throws.
     */
    public Pair<String, Integer> getPerformanceForActivity(String activityName, double downloadSpeed, double uploadSpeed, double latency) {
        Map<String, String> activityPerformance = calculatePerformance(downloadSpeed, uploadSpeed, latency);
        String performance = activityPerformance.get(activityName);
        int color = getCategoryColor(performance);
        return new Pair<>(performance, color);
    }
    /**
     * Rates the activity from the cached fields, sets the label colour and returns the category
     * name. The mask keeps the low 24 bits and %06X pads to six hex digits, so 52175 becomes
     * #00CBCF and 0 becomes #000000.
     */
    public Object updateTextViewForActivity(String activityName, Label label) {
        System.out.println("activityName" + activityName + " labe  " + label);
        Pair<String, Integer> result = getPerformanceForActivity(activityName, vitezaDl, vitezaUp, delay);
        label.setTextFill(Color.web(String.format("#%06X", (0xFFFFFF & result.getValue()))));
        return result.getKey();
    }

    /**
     * Paints red each label named by an influencing factor; unknown ids are ignored and repeated
     * ids repaint the same label.
     */
    private void addInfluencingFactorsToMeasurement(MasuratoareSalvare measurement) {
        List<Pairs> factors = measurement.getInfluencingFactors();
        factors.forEach(factor -> {
            switch (factor.getId()) {
                case "signalStrength":
                    semnal.setTextFill(Color.RED);
                    break;
                case "signalQuality":
                    calitateSemnal.setTextFill(Color.RED);
                    break;
                case "signalStrengthVariation":
                    variatiePutereSemnal.setTextFill(Color.RED);
                    break;
                case "signalQualityVariation":
                    variatieCalitateSemnal.setTextFill(Color.RED);
                    break;
                case "batteryLevel":
                    nivelBaterie.setTextFill(Color.RED);
                    break;
                case "cpuLoadDuringTest":
                    nivelProcesorInTimpulTestului.setTextFill(Color.RED);
                    break;
                case "deviceMemory":
                    memorieDispozitiv.setTextFill(Color.RED);
                    break;
                case "deviceMemoryUsed":
                    memorieOcupataTest.setTextFill(Color.RED);
                    break;
                case "traficReteaDownload":
                    traficPremasurareDownload.setTextFill(Color.RED);
                    break;
                case "traficReteaUpload":
                    traficPremasurareUpload.setTextFill(Color.RED);
                    break;
                default:
                    break;
            }
        });
    }
    private void initEventHandlers() {
        labelDialogClose.setOnMouseClicked(event -> close());
    }

}
