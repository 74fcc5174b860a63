/*
 * Shows the terms-of-use window before first use and resumes normal startup once the terms are
 * accepted. The window is a Stage loaded from FXML, and its web view and its accept and refuse
 * buttons are found by id. The page is loaded remotely. Accepting records the choice in Context
 * and calls Dalreria.start again on the original primary stage, while refusing ends the process.
 */
package com.dalreria.client;

import com.dalreria.global.Context;
import com.dalreria.util.FXUtils;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TermeniConditii {
	
	private static final Logger LOG = LogManager.getLogger(TermeniConditii.class);

	public void start(Stage primaryStage, Dalreria dalreria) throws Exception {

		// Keeps the runtime alive while this stage closes on accept, before the main window
		// appears.
		Platform.setImplicitExit(false); // prevent app exist when close this
											// window and have window
											// opened when
											// user click over notification

		final Stage stage = FXMLLoader.load(this.getClass().getClassLoader().getResource("fxml/StageTermeni.fxml"));
		stage.resizableProperty().set(false);
		
		final Scene scene = stage.getScene();
		
		// se adauga css la web view pt a arata ok
		final WebView webViewTermeni = (WebView) FXUtils.getChildByID(scene.getRoot(), "webViewTermeni");
		webViewTermeni.getEngine().setUserStyleSheetLocation(this.getClass().getClassLoader().getResource("css/style.css").toString());

		// se incarca termenii si condițiile din net, pagina web
		try {
			String url = "https://www.app-site.example/terms.html";
			// If loading throws, a message is queued and the process exits.
			webViewTermeni.getEngine().load(url);
		} catch (Exception e) {
			DalreriaUtil.mesaj("Nu se pot afișa termenii și condițiile de utilizare!");
			System.exit(0);
		}

		// Se asigneaza actionarile pe butonAcepta si butonRenunta
		final Button butonAcepta = (Button) FXUtils.getChildByID(scene.getRoot(), "butonAcepta");
		final Button butonRenunta = (Button) FXUtils.getChildByID(scene.getRoot(), "butonRenunta");
		butonAcepta.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(final ActionEvent event) {
				stage.close();
				try {
					// Acceptance is saved before start runs again, so the second terms check can
					// see it and the main window is built on the same primary stage.
					Context.acceptTerms();
					dalreria.start(primaryStage);
				} catch (Exception e) {
					LOG.error("Cannot start the application after accepting the terms", e);
					System.exit(1);
				}
				event.consume();
			}
		});
		butonRenunta.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(final ActionEvent event) {
				stage.close();
				event.consume();
				// Refusing exits directly, because implicit exit is off.
				System.exit(0);
			}
		});

		stage.show();
	}

}
