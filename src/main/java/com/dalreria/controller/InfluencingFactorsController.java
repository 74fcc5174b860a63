/*
 * Fills a dialog with the device and network conditions recorded for one measurement, and paints
 * red each value past its threshold. init must be called after FXML loading because it writes to
 * the injected labels; the close label calls close(), which closes the dialog's window.
 */
package com.dalreria.controller;

import com.dalreria.entity.MasuratoareSalvare;
import com.dalreria.util.Format;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InfluencingFactorsController {
    private static final Logger LOG = LogManager.getLogger(InfluencingFactorsController.class);

    @FXML
    private Label nivelProcesorInTimpulTestului;

    @FXML
    private Label memorieOcupataTest;

    @FXML
    private Label traficPremasurareDownload;

    @FXML
    private Label traficPremasurareUpload;

    @FXML
    private Label nivelBaterie;

    @FXML
    private Label labelDialogClose;

    @FXML
    private Label putereSemnal;
    
    @FXML
    private Label variatieSemnal;

    @FXML
    private void initialize() {
        initEventHandlers();
    }

    /**
     * Only the two signal blocks catch parse errors; an unparseable CPU, memory, traffic or
     * battery value throws out of init, and the labels after it stay unset.
     */
    public void init(MasuratoareSalvare measurement) {
        LOG.info(measurement.toString());

        // CPU Load
        nivelProcesorInTimpulTestului.setText(Format.formatPercentLabel(String.valueOf(measurement.getCpuLoadDuringTest())));
        // CPU load above 60 is flagged.
        if(Double.valueOf(measurement.getCpuLoadDuringTest()) > 60) {
            nivelProcesorInTimpulTestului.setTextFill(Color.RED);
        }
        // Memory
        Float memory = Float.parseFloat(measurement.getDeviceMemory());
        Float usedMemory = Float.parseFloat(measurement.getDeviceMemoryUsed());
        String memoryUsedPercentage = usedMemory.toString();
        memorieOcupataTest.setText(Format.formatPercentLabel(memoryUsedPercentage));
        // Used memory is a percentage of the total; the check flags free memory below 500, in the
        // units of getDeviceMemory. For example, 4000 total at 90 used leaves 4000 - 3600 = 400,
        // which turns red.
        if(memory - (usedMemory / 100) * memory < 500) {
            memorieOcupataTest.setTextFill(Color.RED);
        }
        // Network load
        Double downloadTrafficPercent = (Double.parseDouble(measurement.getTraficReteaDownload()) / measurement.getVitezaDl()) * 100;
        Double uploadTrafficPercent = (Double.parseDouble(measurement.getTraficReteaUpload()) / measurement.getVitezaUl()) * 100;
        traficPremasurareDownload.setText(measurement.getTraficReteaDownload() + " Mbps");
        if(downloadTrafficPercent > 2) {
            traficPremasurareDownload.setTextFill(Color.RED);
        }

        traficPremasurareUpload.setText(measurement.getTraficReteaUpload() + " Mbps");
        if(uploadTrafficPercent > 2) {
            traficPremasurareUpload.setTextFill(Color.RED);
        }

        // Battery level
        nivelBaterie.setText(measurement.getBatteryLevel() + "%");
        // A battery level below 20 percent is flagged.
        if(Double.parseDouble(measurement.getBatteryLevel()) < 20) {
            nivelBaterie.setTextFill(Color.RED);
        }
        // Signal strength
        try {
			// The value is parsed before setText, so an unparseable value leaves the label's FXML
			// text unchanged and is only logged.
			Double signalStrength = Double.parseDouble(measurement.getPutereSemnal());
	        
	        putereSemnal.setText(measurement.getPutereSemnal() + " dBm");
	        if(isSignalStrengthAnInfluencingFactor(measurement.getTipConexiune(), signalStrength)){
	            putereSemnal.setTextFill(Color.RED);
	        }
        } catch(Exception e) {
        	LOG.info("Cannot parse signal strength: " + measurement.getPutereSemnal(), e);
        }
        
        try {
	        Double signalVariation = Double.parseDouble(measurement.getVariatiePutereSemnal());
	        variatieSemnal.setText(measurement.getVariatiePutereSemnal() + " dBm");
	        // A variation above 20 dBm is flagged.
	        if(signalVariation > 20) {
	            variatieSemnal.setTextFill(Color.RED);
	        }
        } catch(Exception e) {
        	LOG.info("Cannot parse signal variation: " + measurement.getVariatiePutereSemnal(), e);
        }
    }

    public void close() {
        // Any injected node's scene leads to the dialog's Stage; this label is the one used.
        Stage stage = (Stage) nivelProcesorInTimpulTestului.getScene().getWindow();
        stage.close();
    }

    private void initEventHandlers() {
        labelDialogClose.setOnMouseClicked(event -> close());
    }

    //Signal strength thresholds
    private boolean isSignalStrengthAnInfluencingFactor(String connection, Double signalStrength) {
        // Thresholds by connection name: a name containing "4G" below -95 dBm, containing "3G"
        // below -85, or exactly "WiFi" (any case) below -50. For example, -90 passes on 4G but is
        // flagged on 3G.
        boolean result = false;
        try{
			if(connection != null && connection.toUpperCase().contains("4G") && signalStrength < -95) {
			    result = true;
			}
			if(connection != null && connection.toUpperCase().contains("3G") && signalStrength < -85) {
			    result =  true;
			}
			if(connection != null && "WiFi".equalsIgnoreCase(connection) && signalStrength < -50) {
			    result = true;
			}
        }catch (Exception e) {
        	LOG.info("Error checking signal strength for measurement", e);
        }
        return result;
    }
}
