/*
 * Lets the signed-in user edit name and email, change the password or deactivate the account,
 * reporting each outcome in a message dialog. initialize adds the shared header and footer, wires
 * the three buttons and pre-fills the fields from Context. Each action validates its inputs
 * locally and calls Services only when all checks pass; only an OK status counts as success. A
 * successful save or deactivation updates Context.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.PachetRaspunsGeneric;
import com.dalreria.entity.Util;
import com.dalreria.entity.UtilizatorCreare;
import com.dalreria.entity.UtilizatorSchimbareParola;
import com.dalreria.global.Context;
import com.dalreria.services.Services;

import java.io.IOException;
import java.util.Optional;

import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextField;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UserController implements BaseController {

    private static final Logger LOG = LogManager.getLogger(UserController.class);

    @FXML
    private TextField textEmailModificare;
    @FXML
    private TextField textNumeModificare;
    @FXML
    private TextField textPrenumeModificare;

    @FXML
    private TextField textParolaVecheSchimbare;

    @FXML
    private TextField textParolaNouaSchimbare;

    @FXML
    private TextField textParolaConfirmareSchimbare;

    @FXML
    private VBox container;

    @FXML
    private MenuController menuController;

    @FXML
    private Button buttonSalveazaUtilizator;
    @FXML
    private Button buttonSchimbareParola;
    @FXML
    private Button buttonInactivare;

    /**
     * The header comes first because deleteAccount needs menuController; if it throws IOException,
     * the button wiring and pre-filling after it are skipped and only a log entry remains.
     */
    @FXML
    private void initialize() {
        try {
            menuController = DalreriaUtil.addHeaderAndFooter(container);
            menuController.setParentController(this);
            initEventHandlers();
            // The nume field takes the first name and prenume the last name, the same mapping
            // updateUserDetails uses when writing back to Context.
            textEmailModificare.setText(Context.getEmail());
            textNumeModificare.setText(Context.getFirstName());
            textPrenumeModificare.setText(Context.getLastName());
        } catch (IOException e) {
            LOG.error("Error loading header and footer", e);
        }
    }

    /**
     * Checks run in order, and the first failure shows its message and returns, so the service
     * only gets three non-empty values that pass the email and name validators.
     */
    public void updateUserDetails() {
        UtilizatorCreare user=new UtilizatorCreare();
        user.setEmail(textEmailModificare.getText());
        user.setNume(textNumeModificare.getText());
        user.setPrenume(textPrenumeModificare.getText());

        if ((user.getEmail().length() == 0) || (user.getNume().length() == 0) || (user.getPrenume().length() == 0)) {
            DalreriaUtil.mesaj("Nu ai completat toate campurile!");
            return;
        }
        if (!Util.emailValid(textEmailModificare.getText())) {
            DalreriaUtil.mesaj("Adresa de mail nu e validă!");
            return;
        }
        if (!Util.numeValid(textNumeModificare.getText())) {
            DalreriaUtil.mesaj("Numele nu este valid!");
            return;
        }
        if (!Util.numeValid(textPrenumeModificare.getText())) {
            DalreriaUtil.mesaj("Prenumele nu este valid!");
            return;
        }

        PachetRaspunsGeneric response = null;

        // A thrown exception leaves response null, which the branch below reports as a failed
        // save.
        try {
            response = Services.salveazaInfoUtilizator(user);
        } catch (Exception e) {
            LOG.debug("Error saving user details changes", e);
        }


        if (response != null && "OK".equals(response.getStatus())) {
            DalreriaUtil.mesaj("Informatiile utilizatorului au fost salvate!");
            // Context changes only after the server accepts the save, so the cached identity
            // matches the stored one.
            Context.setFirstName(textNumeModificare.getText());
            Context.setLastName(textPrenumeModificare.getText());
            Context.setEmail(textEmailModificare.getText());
        } else {
            DalreriaUtil.mesaj("Informatiile utilizatorului nu au putut fi salvate!");

            LOG.debug("User information has not been changed, there was a problem: " + response);
        }
    }

    /**
     * Requires both passwords, a new password equal to the confirmation field and one that
     * Util.parolaComplexa accepts; the confirmation value itself is not sent.
     */
    public void updatePassword() {
        UtilizatorSchimbareParola parola=new UtilizatorSchimbareParola();
        parola.setParolaveche(textParolaVecheSchimbare.getText());
        parola.setParolanoua(textParolaNouaSchimbare.getText());

        if ((parola.getParolanoua().length() == 0) || (parola.getParolaveche().length() == 0)) {
            DalreriaUtil.mesaj("Nu ai completat toate campurile!");
            return;
        }

        if (!parola.getParolanoua().equals(textParolaConfirmareSchimbare.getText())) {
            DalreriaUtil.mesaj("Parola nu este completata corect!");
            return;
        }

        if (!Util.parolaComplexa(parola.getParolanoua())) {
            DalreriaUtil.mesaj("Parola trebuie să aibă o lungime minimă de 12 caractere și să conțină, cel puțin, trei din următoarele categorii - litere mici, litere mari, cifre sau simboluri speciale: '-!\"#$%&()*,./:;?@[]^_`{|}~+<=>");
            return;
        }

        PachetRaspunsGeneric response = null;
        try {
            response = Services.changepassword(parola);
        } catch (Exception e) {
            LOG.debug("Cannot change user password", e);
        }

        if (response != null && "OK".equals(response.getStatus())) {
            DalreriaUtil.mesaj("Parola a fost schimbata!");
        } else {
            DalreriaUtil.mesaj("Parola nu a putut fi salvata!");

            LOG.debug("The password has not been changed: {}", response);
        }
    }

    /**
     * showAndWait blocks until the dialog closes, and only an explicit OK continues, so Cancel or
     * closing the window does nothing. On success the session is logged out, monitoring cancelled
     * and the menu moves to the test screen; any exception in this block shows the failure message
     * and is logged.
     */
    public void deleteAccount() {
        PachetRaspunsGeneric response = null;
        try {
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Dezactivare cont");
            String s = "Ești sigur ca vrei sa ștergi contul?";
            alert.setContentText(s);
            alert.setHeaderText("Confirmare");
            Optional<ButtonType> result = alert.showAndWait();
            if (result.isPresent() && result.get() == ButtonType.OK) {
                response = Services.inactivarecont();
                if (response != null && "OK".equals(response.getStatus())) {
                    Context.logout();
                    DalreriaUtil.mesaj("Utilizatorul a fost dezactivat!");
                    Context.cancelMonitoring();
                    menuController.goToTest();
                } else {
                    DalreriaUtil.mesaj("Utilizatorul nu a putut fi dezactivat!");
                }
            }
        } catch (Exception e) {
            DalreriaUtil.mesaj("Utilizatorul nu a putut fi dezactivat!");
            LOG.debug("Cannot delete account", e);

        }
    }

    @Override
    public void blur() {
        // The blur is the colour adjustment's input, so the content is blurred with radius 5 first
        // and then desaturated by 0.9 and darkened by 0.5.
        ColorAdjust colorAdjust = new ColorAdjust(0, -0.9, -0.5, 0);
        GaussianBlur gaussianBlur = new GaussianBlur(5f);
        colorAdjust.setInput(gaussianBlur);
        container.setEffect(colorAdjust);
    }

    @Override
    public void removeBlur() {
        // An all-zero ColorAdjust changes nothing, so replacing the effect with it restores the
        // normal look.
        ColorAdjust colorAdjust = new ColorAdjust(0, 0, 0, 0);
        container.setEffect(colorAdjust);
    }

    private void initEventHandlers() {
        buttonInactivare.setOnMouseClicked(event -> deleteAccount());
        buttonSchimbareParola.setOnMouseClicked(event -> updatePassword());
        buttonSalveazaUtilizator.setOnMouseClicked(event -> updateUserDetails());
    }
    @Override
    public void cleanup() {

    }
}
