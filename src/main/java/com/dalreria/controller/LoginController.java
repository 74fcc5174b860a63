/*
 * Drives a dialog with three flows: sign in, password recovery and account creation. Each flow
 * calls a Services method and closes the dialog only when the reply status is "OK". The login and
 * recovery controls are switched in and out by showRecoverPassword. Every failure, from invalid
 * input to a thrown service error, is reported through DalreriaUtil.mesaj and leaves the dialog
 * open.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.PachetLogin;
import com.dalreria.entity.PachetRaspunsGeneric;
import com.dalreria.entity.Util;
import com.dalreria.entity.UtilizatorCreare;
import com.dalreria.services.Services;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoginController {
	private static final Logger LOG = LogManager.getLogger(LoginController.class);

	@FXML
	private Label labelDialogClose;

	@FXML
	private TextField textEmailLogin;

	@FXML
	private PasswordField textParolaLogin;

	@FXML
	private Label labelAtiUitatLogare;

	@FXML
	private Label labelLogareEmail;

	@FXML
	private Label labelLogareParola;

	@FXML
	private Button login;

	@FXML
	private Button recoverPassword;

	@FXML
	private Label recoverEmailLabel;

	@FXML
	private TextField recoverPasswordEmail;

	@FXML
	private Button cancelRecover;

	@FXML
	private TextField textEmailSignup;

	@FXML
	private PasswordField textParolaSignup;

	@FXML
	private PasswordField textConfirmareSignup;

	@FXML
	private TextField textNumeSignup;

	@FXML
	private TextField textPrenumeSignup;

	@FXML
	private Button buttonCreeazaCont;

	@FXML
	private void initialize() {
		initEventHandlers();
    }

    public void forgotPassword() {
        showRecoverPassword(true);
    }

    public void cancelRecover() {
        showRecoverPassword(false);
    }

    public void close() {
        // Closes the whole window that holds this dialog, and any typed input is discarded with
        // it.
        Stage stage = (Stage) labelDialogClose.getScene().getWindow();
        stage.close();
    }

    public void login() {
        Stage stage = (Stage) labelDialogClose.getScene().getWindow();

        PachetLogin response = null;
        try {
            // A thrown service error returns early with a generic failure message, while a non-OK
            // reply is reported as wrong credentials.
            response = Services.login(textEmailLogin.getText(), textParolaLogin.getText());
        } catch (Exception e) {
            LOG.error("The login service returned an error", e);
            DalreriaUtil.mesaj("Autentificarea nu a putut fi realizat\u0103!");
            return;
        }

        // A null reply or any status other than "OK" is treated as a wrong user or password.
        if (response != null && ("OK".equals(response.getStatus()))) {
            stage.close();
        } else {
            DalreriaUtil.mesaj("Utilizatorul sau parola sunt gre\u0219ite!");
            return;
        }
    }

    public void recoverPassword() {
        // The address is checked with Util.emailValid before any service call, so an invalid one
        // never reaches resetpassword.
        if (!Util.emailValid(recoverPasswordEmail.getText())) {
            DalreriaUtil.mesaj("Adresa de mail nu e valid\u0103!");
            return;
        }

        // call the recover password service
        PachetRaspunsGeneric response;
        try {
            response = Services.resetpassword(recoverPasswordEmail.getText());
        } catch (Exception e) {
            LOG.error("Error sending the recover password email", e);
            DalreriaUtil.mesaj("Opera\u021bia de resetare a parolei nu a putut fi realizat\u0103!");
            return;
        }
        if (response != null && "OK".equals(response.getStatus())) {
            Stage stage = (Stage) labelDialogClose.getScene().getWindow();
            // The dialog is closed first, and the confirmation message is shown after it.
            stage.close();
            DalreriaUtil.mesaj("Pentru recuperarea parolei deschide\u021bi url-ul pe care l-a\u021bi primit pe email!");
        } else {
            DalreriaUtil.mesaj("Opera\u021bia de resetare a parolei nu a putut fi realizat\u0103!");
        }
    }

    public void createAccount() {
        Scene scene = labelDialogClose.getScene();
        Stage stage = (Stage) scene.getWindow();

        // The checks below run in a fixed order and stop at the first failure, each with its own
        // message: all four fields filled, email valid, password equal to its confirmation,
        // password complexity, then each name. Only after all of them pass is crearecont called.
        UtilizatorCreare user = new UtilizatorCreare();
        user.setEmail(this.textEmailSignup.getText());
        user.setParola(this.textParolaSignup.getText());
        user.setNume(this.textNumeSignup.getText());
        user.setPrenume(this.textPrenumeSignup.getText());

        // The confirmation field is not part of this check, but an empty one fails the exact,
        // case-sensitive equality test below.
        if (user.getEmail().length() == 0 || user.getParola().length() == 0 || user.getNume().length() == 0 ||
                user.getPrenume().length() == 0) {
            DalreriaUtil.mesaj("Nu a\u021bi completat toate campurile!");
            return;
        }

        if (!Util.emailValid(textEmailSignup.getText())) {
            DalreriaUtil.mesaj("Adresa de mail nu e valid\u0103!");
            return;
        }

        if (!textParolaSignup.getText().equals(textConfirmareSignup.getText())) {
            DalreriaUtil.mesaj("Parola nu este completat\u0103 corect!");
            return;
        }

        // Util.parolaComplexa decides the rule; the message only describes it to the user.
        if (!Util.parolaComplexa(textParolaSignup.getText())) {
            DalreriaUtil.mesaj("Parola trebuie s\u0103 aib\u0103 o lungime minim\u0103 de 12 caractere \u0219i s\u0103 con\u021bin\u0103, cel pu\u021bin, " +
                    "trei din urm\u0103toarele categorii - litere mici, litere mari, cifre sau simboluri speciale: '-!\"#$%&()*,./:;?@[]^_`{|}~+<=>");
            return;
        }

        if (!Util.numeValid(textNumeSignup.getText())) {
            DalreriaUtil.mesaj("Numele nu este valid!");
            return;
        }

        if (!Util.numeValid(textPrenumeSignup.getText())) {
            DalreriaUtil.mesaj("Prenumele nu este valid!");
            return;
        }

        PachetRaspunsGeneric response = null;
        try {
            response = Services.crearecont(user);
        } catch (Exception e) {
            // An exception leaves response null, so it ends with the same could-not-save message
            // as a non-OK reply; the error is logged only at debug level.
            LOG.debug("Error creating new user", e);
        }
        if (response != null && "OK".equals(response.getStatus())) {
            stage.close();
            DalreriaUtil.mesaj("Utilizatorul a fost salvat. Accesati link-ul de confirmare primit pe email!");
        } else {
            DalreriaUtil.mesaj("Utilizatorul nu a putut fi salvat!");
        }
    }

    /**
     * true shows the recovery email field and its buttons and hides the login fields and the
     * forgot link; false does the reverse.
     */
    private void showRecoverPassword(boolean choice) {
        labelLogareEmail.setVisible(!choice);
        labelLogareParola.setVisible(!choice);
        labelAtiUitatLogare.setVisible(!choice);
        textEmailLogin.setVisible(!choice);
        textParolaLogin.setVisible(!choice);
        login.setVisible(!choice);
        recoverPassword.setVisible(choice);
        recoverEmailLabel.setVisible(choice);
        recoverPasswordEmail.setVisible(choice);
        cancelRecover.setVisible(choice);
    }

    private void initEventHandlers() {
        // All flows are bound to mouse clicks on these controls, not to button action events.
        labelAtiUitatLogare.setOnMouseClicked(event -> forgotPassword());
        recoverPassword.setOnMouseClicked(event -> recoverPassword());
        login.setOnMouseClicked(event -> login());
        cancelRecover.setOnMouseClicked(event -> cancelRecover());
        buttonCreeazaCont.setOnMouseClicked(event -> createAccount());
        labelDialogClose.setOnMouseClicked(event -> close());
    }
}
