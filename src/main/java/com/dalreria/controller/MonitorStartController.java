/*
 * Form for starting automated monitoring. On load it embeds the shared menu, extends the token's
 * validity, identifies the user's provider from the IP lookup service, and fills an
 * auto-completing combo box with that provider's offers. Start validates the day and per-day test
 * counts and requires a known provider. It then hands the parameters, provider and selected offer
 * to Context, switches to the progress screen and subscribes it. The other two buttons only
 * navigate through the menu.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.Furnizor;
import com.dalreria.entity.Oferta;
import com.dalreria.entity.PachetFurnizori;
import com.dalreria.entity.PachetOferte;
import com.dalreria.entity.ParametriTestAutomat;
import com.dalreria.global.Context;
import com.dalreria.services.Services;
import com.dalreria.test.ComboBoxAutoComplete;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MonitorStartController implements BaseController {
    private static final Logger LOG = LogManager.getLogger(MonitorStartController.class);

    @FXML
    private Label providerLabel;
    @FXML
    private ComboBox comboOferta;
    @FXML
    private TextField textNumarZile;
    @FXML
    private TextField textNumarTeste;
    @FXML
    private VBox container;
    @FXML
    private Button buttonMonitorizareStart;
    @FXML
    private Button buttonRenuntaMonitorizare;
    @FXML
    private Button buttonStatusTesteStart;

    private MenuController menuController;
    /**
     * Null until the IP lookup matches a provider in the provider list. startMonitoring refuses to
     * start while it is null.
     */
    private Furnizor provider;
    private ComboBoxAutoComplete<Oferta> cbacOffer;

    @FXML
    public void initialize() {
        try {
            menuController = DalreriaUtil.addHeaderAndFooter(container);
            menuController.setParentController(this);
            initEventHandlers();

            // The token is extended before the service calls that follow.
            Services.extendTokenValidity();
            initProviderOffer();

        } catch (IOException e) {
            LOG.error("Error loading header and footer", e);
        }
    }

    public void startMonitoring() {
        // intValid returns a message when the text fails the check and null when it passes. The
        // bounds passed are 1 to 30 days and 6 to 20 tests per day, and the first failure stops
        // the method.
        String mesajEroare = DalreriaUtil.intValid("Număr de zile de teste programate", textNumarZile.getText(), 1, 30);
        if (mesajEroare != null) {
            DalreriaUtil.mesaj(mesajEroare);
            return;
        }
        mesajEroare = DalreriaUtil.intValid("Număr teste pe zi", textNumarTeste.getText(), 6, 20);
        if (mesajEroare != null) {
            DalreriaUtil.mesaj(mesajEroare);
            return;
        }

        if (provider == null) {
            DalreriaUtil.mesaj("Furnizorul nu a putut fi identificat!");
            return;
        }

        ParametriTestAutomat params = new ParametriTestAutomat();
        // Parsing runs only after both checks have returned null.
        params.setNumarZile(Integer.parseInt(textNumarZile.getText()));
        params.setNumarTeste(Integer.parseInt(textNumarTeste.getText()));

        // The selected offer may be null if nothing is selected in the combo box.
        Context.startNewMonitor(params, provider, (Oferta) comboOferta.getSelectionModel().getSelectedItem());

        Stage stage = (Stage) providerLabel.getScene().getWindow();
        MonitorOngoingController monitorOngoingController = new MonitorOngoingController();
        menuController.changeScene(stage, "fxml/MonitorizareDerulare.fxml", monitorOngoingController);
        // Subscribing after changeScene means this listener is registered only once the progress
        // screen is in place.
        monitorOngoingController.init();
    }


    public void cancel() {
        menuController.goToTest();
    }

    public void status() {
        menuController.goToStatusMonitoring();
    }

    /**
     * Three service calls supply the provider id for this IP, all providers, and that provider's
     * offers. Any failure is caught here and leaves provider null. That includes a null result, a
     * failed call, or a provider id missing from the list, where findFirst().get() throws
     * NoSuchElementException.
     */
    private void initProviderOffer() {
        try {
            Integer idProvider = Services.furnizorDupaIp().getResult().getIdfurnizor();
            PachetFurnizori furnizori = Services.getProviders();
            PachetOferte offers = Services.getOferte(idProvider);

            // The provider id is unboxed so the comparison is by value rather than by Integer
            // reference.
            provider = furnizori.getResult().stream().filter(p -> p.getId() == idProvider.intValue()).findFirst().get();
            providerLabel.setText(provider.getDenumire());

            comboOferta.setItems(FXCollections.observableArrayList(offers.getResult()));
            cbacOffer = new ComboBoxAutoComplete<>(comboOferta);
            // The auto-complete helper gets its own list built from the same offers, separate from
            // the list the combo box displays.
            cbacOffer.setOriginalItems(FXCollections.observableArrayList(offers.getResult()));

            // The first offer is preselected so startMonitoring has an offer when the user changes
            // nothing.
            comboOferta.getSelectionModel().select(0);
        } catch (Exception e) {
            LOG.error("Error initializing monitor window", e);
            DalreriaUtil.mesaj("Furnizorul nu a putut fi identificat!");
        }
    }

    @Override
    public void blur() {
        ColorAdjust adjust = new ColorAdjust(0, -0.9, -0.5, 0);
        GaussianBlur blur = new GaussianBlur(5.0);
        adjust.setInput(blur);
        container.setEffect(adjust);
    }

    @Override
    public void removeBlur() {
        ColorAdjust adjust = new ColorAdjust(0, 0, 0, 0);
        container.setEffect(adjust);
    }

    /**
     * Nothing to release, because this screen never subscribes to monitor notifications.
     */
    @Override
    public void cleanup() {
    }

    private void initEventHandlers() {
        buttonMonitorizareStart.setOnMouseClicked((MouseEvent event) -> {
            startMonitoring();
        });
        buttonRenuntaMonitorizare.setOnMouseClicked((MouseEvent event) -> {
            cancel();
        });
        buttonStatusTesteStart.setOnMouseClicked((MouseEvent event) -> {
            status();
        });
    }
}
