/*
 * Builds the shared header menu and routes every navigation through it: icon and label clicks call
 * goTo methods, which check the login, testing and monitoring flags in Context before acting.
 * Screen switches go through changeScene, which first tells the current screen's controller
 * (parentController) to clean up, then loads an FXML file into the same window with a
 * caller-supplied controller. Login and test-details open as modal popups that blur the parent
 * screen while open. The owning screen must call setParentController before any navigation, since
 * blur, cleanup and removeBlur are all invoked on it.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.global.Context;
import com.dalreria.util.Util;

import java.io.IOException;
import java.util.Optional;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MenuController {
	private static final Logger LOG = LogManager.getLogger(MenuController.class);

	@FXML
	private AnchorPane menuAnchorPane;

	@FXML
	private Label labelNumeUtilizator;
	@FXML
	private Label labelLogin;

	@FXML
	private ImageView imageViewLogo;
	@FXML
	private ImageView imageViewTest;
	@FXML
	private ImageView imageViewIstoric;
	@FXML
	private ImageView imageViewMonitorizare;
	@FXML
	private ImageView imageViewStatistici;
	@FXML
	private ImageView imageViewHarta;
	@FXML
	private ImageView imageViewLogin;

	@FXML
	private Label labelTest;
	@FXML
	private Label labelIstoric;
	@FXML
	private Label labelMonitorizare;
	@FXML
	private Label labelStatistici;
	@FXML
	private Label labelHarta;

	/**
	 * Screen that embeds this menu; it receives the blur and cleanup calls. It is null until
	 * setParentController runs.
	 */
	private BaseController parentController;

	/**
	 * Runs during FXML loading, before any parent controller is set, so it only touches this
	 * menu's own nodes.
	 */
	@FXML
	private void initialize() {
		refreshMenu();
		initEventHandlers();
	}

	public void setParentController(BaseController parent) {
		this.parentController = parent;
	}

	/**
	 * Refused while monitoring runs. After a successful switch, the loader returns the
	 * TestController passed in, whose FXML fields are now injected, so init() can use them.
	 */
	public void goToTest() {
		if (Context.isMonitoring()) {
			DalreriaUtil.mesaj("Pentru a putea face teste, opreşte testarea automată!");
		} else {
			Stage stage = (Stage) menuAnchorPane.getScene().getWindow();
			FXMLLoader loader = changeScene(stage, "fxml/Dalreria.fxml", new TestController());
			// A null loader means changeScene refused because a test is running, and the window
			// still shows the old screen.
			if (loader == null) {
				return;
			}

			TestController controller = loader.getController();
			controller.init();
		}
	}

	/**
	 * Checks run in order: a login is required, and a running test blocks the action. If
	 * monitoring is already active, the progress screen is shown and subscribed. Otherwise the
	 * start form opens.
	 */
	public void goToMonitoring() {
		if (!Context.isLoggedIn()) {
			DalreriaUtil.mesaj("Pentru a porni testarea automată trebuie sa fii logat!");
			return;
		}

		if (Context.isTesting()) {
			DalreriaUtil.mesaj("Testarea automată se poate porni după ce se termină testul curent!");
			return;
		}

		Stage stage = (Stage) menuAnchorPane.getScene().getWindow();
		if (Context.isMonitoring()) {
			MonitorOngoingController monitorOngoingController = new MonitorOngoingController();
			// The progress screen subscribes only after this switch, so the leaving screen's
			// cleanup has already run.
			changeScene(stage, "fxml/MonitorizareDerulare.fxml", monitorOngoingController);
			monitorOngoingController.init();

		} else {
			changeScene(stage, "fxml/MonitorizareStart.fxml", new MonitorStartController());
		}
	}

	public void goToStatusMonitoring() {
		Stage stage = (Stage) menuAnchorPane.getScene().getWindow();
		changeScene(stage, "fxml/MonitorizareStatus.fxml", new MonitorStatusController());
	}

	public void goToHistory() {
		Stage stage = (Stage) menuAnchorPane.getScene().getWindow();
		if (Context.isLoggedIn()) {
			FXMLLoader loader = changeScene(stage, "fxml/Istoric.fxml", new HistoryController());
			if (loader == null) {
				return;
			}
			HistoryController historyController = loader.getController();
			historyController.init();
		} else {
			changeScene(stage, "fxml/IstoricNelogat.fxml", new HistoryUnauthenticatedController());
		}
	}

	public void goToStatistics() {
		Util.openPage("https://www.dalreria.ro/statistics/fix");
	}

	public void goToMap() {
		Util.openPage("https://www.dalreria.ro/map/fix");
	}

	public void goToDalreria() {
		Util.openPage("https://www.dalreria.ro");
	}

	/**
	 * Toggles between logout and the login popup, then redraws the greeting and the Login/Logout
	 * label to match the new state.
	 */
	public void goToLogin() {
		if (Context.isTesting()) {
			DalreriaUtil.mesaj("Există un test in derulare. Așteaptă finalizarea acestuia");
			return;
		}

		if (Context.isLoggedIn()) {
			logout();
		} else {
			showLoginPopup();
		}
		refreshMenu();
	}

	public void goToUserDetails() {
		Stage stage = (Stage) menuAnchorPane.getScene().getWindow();
		changeScene(stage, "fxml/UserAccount.fxml", new UserController());
	}

	/**
	 * The greeting is hidden first. If the user declines the confirmation, the method returns
	 * still logged in, and goToLogin's refreshMenu shows the greeting again.
	 */
	private void logout() {
		labelNumeUtilizator.setVisible(false);
		if (Context.isMonitoring()) {
			Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
			alert.setTitle("Ieșire");
			String contentText = "Testarea automată va fi oprită dacă nu se pot executa 3 teste. Vrei să te deconectezi?";
			alert.setContentText(contentText);
			alert.setHeaderText("Confirmare");

			Optional<ButtonType> result = alert.showAndWait();
			// A dialog closed without a button gives an empty Optional, which counts as declining.
			if (!result.isPresent() || result.get() != ButtonType.OK) {
				return;
			}

			// Monitoring is cancelled before logout so that goToTest, which refuses while
			// monitoring, can then switch screens.
			Context.cancelMonitoring();
		}
		Context.logout();
		goToTest();
	}

	/**
	 * Blurs the parent, then opens the login form as an undecorated 500x471 window-modal popup
	 * owned by the main window. It makes the main window non-resizable and positions the popup
	 * with Util.computePopupPosition.
	 */
	private void showLoginPopup() {
		try {
			parentController.blur();

			Scene scene = menuAnchorPane.getScene();
			Stage stage = (Stage) scene.getWindow();
			Stage popupStage = new Stage();
			FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("fxml/login.fxml"));
			loader.setController(new LoginController());
			Parent root = loader.load();
			Scene popupScene = new Scene(root);
			popupStage.setScene(popupScene);
			popupScene.getStylesheets().add(getClass().getClassLoader().getResource("css/style.css").toExternalForm());

			stage.resizableProperty().setValue(Boolean.FALSE);
			popupStage.initStyle(StageStyle.UNDECORATED);
			popupStage.initModality(Modality.WINDOW_MODAL);
			popupStage.initOwner(scene.getWindow());
			popupStage.setWidth(500);
			popupStage.setHeight(471);

			Util.computePopupPosition(stage, popupStage);

			// Blocks until the popup closes. Only then is the blur removed and the login result
			// checked.
			popupStage.showAndWait();
			parentController.removeBlur();
			if (Context.isLoggedIn()) {
				goToTest();
			}
		} catch (IOException e) {
			// On a load failure only a debug log is written, and the parent stays blurred.
			LOG.debug("Error opening the login popup", e);
		}
	}

	/**
	 * Returns null only when a test is running. If FXML loading throws, the exception is logged
	 * and the loader is still returned, so callers get a loader whose load did not complete.
	 * cleanup() runs before loading, so the leaving screen releases its subscriptions even if the
	 * new screen then fails to load.
	 */
	public FXMLLoader changeScene(Stage stage, String scene, BaseController controller) {
		if (Context.isTesting()) {
			DalreriaUtil.mesaj("Există un test in derulare. Așteaptă finalizarea acestuia");
			return null;
		}

		FXMLLoader loader = null;
		try {
			parentController.cleanup();
			loader = new FXMLLoader(getClass().getClassLoader().getResource(scene));
			loader.setController(controller);
			Parent root = loader.load();
			stage.setScene(new Scene(root));
		} catch (IOException e) {
			LOG.debug("Error changing scene to " + scene, e);
		}
		return loader;
	}

	/**
	 * Shows "Bine ai venit, " plus the session user and offers Logout when logged in. Otherwise it
	 * hides the greeting and offers Login.
	 */
	private void refreshMenu() {
		if (Context.isLoggedIn()) {
			labelNumeUtilizator.setText("Bine ai venit, " + Context.getSessionUser());
			labelNumeUtilizator.setVisible(true);
			labelLogin.setText("Logout");
		} else {
			labelLogin.setText("Login");
			labelNumeUtilizator.setVisible(false);
		}
	}

	/**
	 * Loads the details view with a new TestDetailsController and wraps it in a 640x750 scroll
	 * pane that fits to width and scrolls vertically only. getTestDetails(id) runs before the
	 * popup is shown. Any exception is caught and logged at debug level.
	 */
	public void openDetailsPopup(Integer id) {
		try {
			parentController.blur();

			Scene scene = menuAnchorPane.getScene();
			Stage popupStage = new Stage();
			FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("fxml/InfoAfisare.fxml"));
			loader.setController(new TestDetailsController());
			Parent root = loader.load();
			TestDetailsController detailsController = loader.getController();
			ScrollPane scrollPane = new ScrollPane();
			scrollPane.setContent(root);
			scrollPane.setFitToWidth(true);
			scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
			scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
			Scene popupScene = new Scene(scrollPane, 640, 750);
			popupStage.setScene(popupScene);

			detailsController.getTestDetails(id);
			popupStage.resizableProperty().setValue(Boolean.FALSE);
			popupStage.initStyle(StageStyle.UNDECORATED);
			popupStage.initModality(Modality.WINDOW_MODAL);
			popupStage.initOwner(scene.getWindow());

			popupStage.showAndWait();
			parentController.removeBlur();
		} catch (Exception e) {
			LOG.debug("Error showing the test details", e);
		}
	}

	/**
	 * Each section has both an icon and a text label bound to the same action. The greeting label
	 * opens the user account screen.
	 */
	private void initEventHandlers() {
		imageViewLogo.setOnMouseClicked((MouseEvent event) -> {
			goToDalreria();
		});
		imageViewTest.setOnMouseClicked((MouseEvent event) -> {
			goToTest();
		});
		imageViewIstoric.setOnMouseClicked((MouseEvent event) -> {
			goToHistory();
		});
		imageViewMonitorizare.setOnMouseClicked((MouseEvent event) -> {
			goToMonitoring();
		});
		imageViewStatistici.setOnMouseClicked((MouseEvent event) -> {
			goToStatistics();
		});
		imageViewHarta.setOnMouseClicked((MouseEvent event) -> {
			goToMap();
		});
		imageViewLogin.setOnMouseClicked((MouseEvent event) -> {
			goToLogin();
		});
		labelTest.setOnMouseClicked((MouseEvent event) -> {
			goToTest();
		});
		labelIstoric.setOnMouseClicked((MouseEvent event) -> {
			goToHistory();
		});
		labelMonitorizare.setOnMouseClicked((MouseEvent event) -> {
			goToMonitoring();
		});
		labelStatistici.setOnMouseClicked((MouseEvent event) -> {
			goToStatistics();
		});
		labelHarta.setOnMouseClicked((MouseEvent event) -> {
			goToMap();
		});
		labelLogin.setOnMouseClicked((MouseEvent event) -> {
			goToLogin();
		});
		labelNumeUtilizator.setOnMouseClicked((MouseEvent event) -> {
			goToUserDetails();
		});
	}
}
