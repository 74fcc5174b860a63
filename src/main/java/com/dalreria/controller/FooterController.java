/*
 * Wires three clickable footer elements to open external pages through Util.openPage once FXML
 * injection has run.
 */
package com.dalreria.controller;

import com.dalreria.util.Util;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FooterController {
    private static final Logger LOG = LogManager.getLogger(FooterController.class);

    public void openHomePage() {
        Util.openPage("http://www.regulator.example");
    }

    public void openAboutPage() {
        Util.openPage("https://www.speedmeter.example/about");
    }

    public void openContactPage() {
        Util.openPage("https://www.speedmeter.example/contact");
    }

    @FXML
    private Label labelDespre;

    @FXML
    private Label labelContact;

    @FXML
    private ImageView imageViewAncomStanga;

    @FXML
    private void initialize() {
        // Handlers are attached here because the injected labels and image are still null in the
        // constructor.
        initEventHandlers();
    }

    private void initEventHandlers() {
        // A click with any mouse button opens the page, and the event itself is not used.
        labelDespre.setOnMouseClicked(event -> openAboutPage());
        labelContact.setOnMouseClicked(event -> openContactPage());
        imageViewAncomStanga.setOnMouseClicked(event -> openHomePage());
    }
}
