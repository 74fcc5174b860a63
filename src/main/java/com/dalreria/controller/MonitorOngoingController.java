/*
 * Shows live progress of automated monitoring and lets the user stop it or open its status screen.
 * It embeds the shared menu, registers itself as that menu's parent, and implements
 * MonitorListener so Context can push test and monitor events. Each event rewrites one status
 * label, and some also swap the animated image. Subscription starts with init() after the screen
 * is shown. It ends with cancel, status or cleanup, and MenuController calls cleanup whenever it
 * leaves this screen.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.MonitorListener;
import com.dalreria.global.Context;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MonitorOngoingController implements MonitorListener, BaseController {
	private static final Logger LOG = LogManager.getLogger(MonitorOngoingController.class);

	@FXML
	private Label labelDerulareTesteAutomate;
	@FXML
	private Button buttonOprireMonitorizare;
	@FXML
	private Button buttonStatusTeste;
	@FXML
	private VBox container;

	@FXML
	private ImageView imageViewRoata;

	/**
	 * Returned by addHeaderAndFooter. It stays null if loading the header and footer throws.
	 */
	private MenuController menuController;

	@FXML
	private void initialize() {
		try {
			menuController = DalreriaUtil.addHeaderAndFooter(container);
			menuController.setParentController(this);
			initEventHandlers();
		} catch (IOException e) {
			LOG.error("Error loading header and footer", e);
		}
	}

	public void init() {
		Context.subscribeToMonitorNotifications(this);
	}

	/**
	 * Unsubscribes first so no events arrive mid-switch. Monitoring is cancelled before goToTest,
	 * because goToTest refuses while monitoring is active.
	 */
	public void cancel() {
		Context.unsubscribeFromMonitorNotifications(this);
		Context.cancelMonitoring();
		menuController.goToTest();
	}

	/**
	 * Monitoring keeps running; only this screen stops listening.
	 */
	public void status() {
		Context.unsubscribeFromMonitorNotifications(this);
		menuController.goToStatusMonitoring();
	}

	@Override
	public void testStart(Integer testNumber) {
		labelDerulareTesteAutomate.setText("Test programat în derulare");
		Image image = new Image("images/test-working.gif");
		imageViewRoata.setImage(image);
		LOG.debug("Test start notification : " + testNumber);
	}

	@Override
	public void testFinished() {
		labelDerulareTesteAutomate.setText("Test finalizat");
		LOG.debug("Test finished notification");
	}

	/**
	 * Progress reads as "Test n/total". The total comes from Context, for example 3/12 for the
	 * third of twelve scheduled tests.
	 */
	@Override
	public void testPostponed(Integer testNumber, Integer periodInMinutes, String reason) {
		labelDerulareTesteAutomate.setText(
				"Test " + testNumber + "/" + Context.getTotalMonitoringTestNumber() + " amânat " + periodInMinutes + " minute. "
				+ "Motiv: " + reason);
		LOG.debug("Test postponed: " + testNumber + " -> " + periodInMinutes + " - " + reason);
	}

	@Override
	public void testCanceled(Integer testNumber, String reason) {
		labelDerulareTesteAutomate
		.setText("Test " + testNumber + "/" + Context.getTotalMonitoringTestNumber() + " anulat. Motiv: " + reason);
		LOG.debug("Test cancelled: " + testNumber + " - " + reason);
	}

	@Override
	public void nextTest(Integer testNumber, String date) {
		labelDerulareTesteAutomate.setText("Urmează testul " + testNumber + "/" + Context.getTotalMonitoringTestNumber() + " - " + date);
		Image image = new Image("images/test-pulse.gif");
		imageViewRoata.setImage(image);
		LOG.debug("Next test: " + testNumber + " - " + date);
	}

	@Override
	public void monitorStart() {
		labelDerulareTesteAutomate.setText("Monitorizarea a fost pornită");
		LOG.debug("Monitor start");

	}

	/**
	 * The switch to the status screen triggers cleanup here, which removes this listener.
	 */
	@Override
	public void monitorFinished() {
		labelDerulareTesteAutomate.setText("Monitorizarea s-a terminat");
		menuController.goToStatusMonitoring();
		LOG.debug("Monitor finished");
	}

	@Override
	public void monitorCanceled(String reason) {
		labelDerulareTesteAutomate.setText("Monitorizarea a fost anulată");
		menuController.goToStatusMonitoring();
		LOG.debug("Monitor canceled: " + reason);
	}

	@Override
	public void monitorCancelWarning(String reason) {
		DalreriaUtil.notificare("Dalreria", reason);
		LOG.debug("Monitor cancel warning : " + reason);
	}

	/**
	 * ColorAdjust takes hue, saturation, brightness and contrast, so -0.9 saturation and -0.5
	 * brightness give a darkened, almost grey view over a radius-5 Gaussian blur.
	 */
	@Override
	public void blur() {
		ColorAdjust adjust = new ColorAdjust(0.0, -0.9, -0.5, 0);
		GaussianBlur blur = new GaussianBlur(5.0);
		adjust.setInput(blur);
		container.setEffect(adjust);
	}

	/**
	 * A neutral ColorAdjust with no input replaces the chain, which drops the blur as well.
	 */
	@Override
	public void removeBlur() {
		ColorAdjust adjust = new ColorAdjust(0, 0, 0, 0);
		container.setEffect(adjust);
	}

	@Override
	public void cleanup() {
		Context.unsubscribeFromMonitorNotifications(this);
	}

	private void initEventHandlers() {
		buttonOprireMonitorizare.setOnMouseClicked((MouseEvent event) -> {
			cancel();
		});
		buttonStatusTeste.setOnMouseClicked((MouseEvent event) -> {
			status();
		});
	}
}
