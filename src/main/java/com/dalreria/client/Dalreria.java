/*
 * Starts the JavaFX desktop client. It logs build info, loads service URLs and ports into
 * Constants, and then either shows the terms window or builds the main window. When the terms are
 * not yet accepted, start returns after opening that window, and TermeniConditii calls start again
 * on the same stage once they are accepted. Otherwise Context restores the token and the previous
 * monitor. The screen shown then depends on whether monitoring is active and the user is logged
 * in. Because implicit exit is turned off, closing the main window ends the process only through
 * the close handler.
 */
package com.dalreria.client;

import com.dalreria.controller.MonitorOngoingController;
import com.dalreria.controller.TestController;
import com.dalreria.global.Constants;
import com.dalreria.global.Context;

import java.io.InputStream;
import java.util.Optional;
import java.util.Properties;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Dalreria extends Application {

	private static final Logger LOG = LogManager.getLogger(Dalreria.class);

	public static void main(String[] args) {
		// launch creates an instance of this class and calls start on the JavaFX application
		// thread.
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		
		try {
			this.printBuildInformation();

			// verifica daca acceptat termeni si conditii
			boolean finish = this.verificaTermeni(primaryStage);
			// Runs even when the terms window was just opened, and runs again on the second start
			// after acceptance.
			this.readPropertiesAndSaveConstants();
			if (!finish) {
				// With implicit exit off, the JavaFX runtime keeps running after the last window
				// closes, so the close handler below must call System.exit itself.
				Platform.setImplicitExit(false); // prevent app exist when close this window and have window opened when
													// user click over notification
				Context.initToken();
				Context.loadPreviousMonitor();
				// Both Context calls above run before this choice, which reads Context state. The
				// monitoring screen needs monitoring and login to hold together; any other case
				// gets the manual testing screen.
				if (Context.isMonitoring() && (Context.isLoggedIn())) { // start with monitoring screen
					FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("fxml/MonitorizareDerulare.fxml"));
					MonitorOngoingController monitorOngoingController = new MonitorOngoingController();
					// The controller is set on the loader before load() so FXML injects its fields
					// into this instance, and init runs only after the stage is shown. The other
					// branch follows the same order.
					fxmlLoader.setController(monitorOngoingController);
					Parent root = fxmlLoader.load();
					Scene scene = new Scene(root);
					primaryStage.setScene(scene);
					primaryStage.resizableProperty().set(false);
					primaryStage.setMaxHeight(737);
					primaryStage.setMaxWidth(1307);
					primaryStage.getIcons().add(new Image(this.getClass().getClassLoader().getResource("images/dalreria1.png").toString()));
					primaryStage.show();
					monitorOngoingController.init();
				} else { // start with manual testing screen
					FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("fxml/Dalreria.fxml"));
					TestController testController = new TestController();
					fxmlLoader.setController(testController);
					Parent root = fxmlLoader.load();
					Scene scene = new Scene(root);
					primaryStage.setScene(scene);
					primaryStage.resizableProperty().set(false);
					primaryStage.setMaxHeight(737);
					primaryStage.setMaxWidth(1307);
					primaryStage.getIcons().add(new Image(this.getClass().getClassLoader().getResource("images/dalreria1.png").toString()));
					primaryStage.show();
					testController.init();
				}
				
				primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
					@Override
					public void handle(final WindowEvent event) {
						LOG.debug("Stage is closing");
						// During monitoring, closing asks for confirmation. OK exits, while Cancel
						// or a dismissed dialog consumes the event so the window stays open.
						if (Context.isMonitoring()) {
							Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
							alert.setTitle("Ieșire");
							String s = "Testarea automată va fi oprită dacă nu se pot executa 3 teste. Dorești să inchizi aplicația?";
							alert.setContentText(s);
							alert.setHeaderText("Confirmare");
							Optional<ButtonType> result = alert.showAndWait();
							if (result.isPresent()) {
								if (result.get() == ButtonType.OK) {
									System.exit(0);
								} else {
									event.consume();
									primaryStage.show();
									return;
								}
							} else {
								event.consume();
								primaryStage.show();
								return;
							}
						}
						// Reached only when monitoring is off, because every monitoring branch
						// above either exits or returns.
						System.exit(0);
					}
				});
				
			}
			
		} catch (Exception e) {
			LOG.error("Cannot start app", e);
			// Any failure while building the first screen ends the process with status 1.
			System.exit(1);
		}
	}

	/**
	 * Each constants will be stored in this method
	 */
	private void readPropertiesAndSaveConstants() {
		try {
			Properties props = new Properties();
			// A missing resource or key makes load or parseInt throw, and the catch only logs it.
			// Fields assigned before the failure keep their new values, and the rest keep whatever
			// they held before.
			try (InputStream resourceStream = this.getClass().getClassLoader().getResourceAsStream("config.dev.properties")) {
				props.load(resourceStream);
				Constants.servicesUrlGen = props.getProperty("service.url.gen");
				Constants.servicesUrlAuth = props.getProperty("service.url.auth");
				Constants.testPort = Integer.parseInt(props.getProperty("port.test"));
				Constants.udpPort = Integer.parseInt(props.getProperty("port.udp"));
			}
		} catch (Exception e) {
			LOG.error("Cannot read properties", e);
		}
	}
	
	
	private void printBuildInformation() {
		try {
			Properties props = new Properties();
			try (InputStream resourceStream = this.getClass().getClassLoader().getResourceAsStream("git.properties")) {
				props.load(resourceStream);
				LOG.info("Commit id: " + props.getProperty("commit.id"));
				LOG.info("Commit id abbreviated: " + props.getProperty("commit.id.abbrev"));
				LOG.info("Tags: " + props.getProperty("tags"));
				LOG.info("Commit time: " + props.getProperty("commit.time"));
				LOG.info("Build time: " + props.getProperty("build.time"));
				LOG.info("Build version: " + props.getProperty("build.version"));
			}
		} catch (Exception e) {
			// Build info is optional: the failure is logged without the exception and startup
			// continues.
			LOG.error("Cannot read build information");
		}
	}

	/**
	 * Se verifica daca utilizatorul a acceptat termenii si conditii cu prima
	 * utilizare. In acest caz daca nu a acceptat, se afiseaza termenii si
	 * conditiile si se asteapta selectie. Daca este acceptat, se incarca introducerea.
	 */
	private boolean verificaTermeni(Stage primaryStage) throws Exception {

		// Returns true when the terms window was opened, which tells start not to build the main
		// window yet. Acceptance later calls start again.
		Context.checkTermsAndConditions();
		if (!Context.hasAcceptedTermsAndConditions()) {
			TermeniConditii tc = new TermeniConditii();
			tc.start(primaryStage, this);
			return true;
		}
		return false;

	}

}
