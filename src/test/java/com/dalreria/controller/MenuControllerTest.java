/*
 * Tests the header menu, the login and signup popup, and the account screen. Before each test the
 * user is logged out and the main test screen is opened and initialised. The test then waits until
 * device data fills the processor label, so the menu is used only after initialisation. The tests
 * drive the screens through Fx helpers and check both the messages shown and the session state in
 * Context and on the backend.
 */
package com.dalreria.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalreria.Fx;
import com.dalreria.Mediu;
import com.dalreria.entity.UtilizatorCreare;
import com.dalreria.global.Context;
import com.dalreria.services.Services;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;

/** The header menu and the login popup it opens. */
public class MenuControllerTest {

	/**
	 * A fresh main window for each test, set by ecranulDeTest before every test method.
	 */
	private Stage stage;

	@BeforeAll
	public static void porneste() throws Exception {
		Fx.porneste();
	}

	@BeforeEach
	public void ecranulDeTest() throws Exception {
		// Each test starts logged out, since earlier tests or classes may have left a session in
		// Context.
		Context.logout();
		TestController controller = new TestController();
		stage = Fx.arata("fxml/Dalreria.fxml", controller);
		Fx.pe(() -> {
			controller.init();
			return null;
		});
		Label procesor = Fx.nod(stage, "labelIncarcareProcesor");
		// An empty processor label means the device data has not arrived yet; up to 20 seconds are
		// allowed for it.
		Fx.asteapta(() -> !procesor.getText().isEmpty(), 20, "datele dispozitivului");
	}

	/**
	 * Sets the text on the FX thread; works for any text field or password field found by id in
	 * that window.
	 */
	private void scrie(Stage fereastra, String id, String text) throws Exception {
		TextInputControl camp = Fx.nod(fereastra, id);
		Fx.pe(() -> {
			camp.setText(text);
			return null;
		});
	}

	@Test
	public void meniulSchimbaEcranele() throws Exception {
		Fx.click(Fx.nod(stage, "labelIstoric"));
		// The history page without login is recognised by its empty-table label.
		Fx.asteapta(() -> stage.getScene().lookup("#labelNuExistaTesteTabel") != null, 10, "istoricul fara login");
		Fx.click(Fx.nod(stage, "labelMonitorizare"));
		// Opening monitoring while logged out does not change the screen but shows a
		// login-required message.
		Fx.asteaptaMesaj("Pentru a porni testarea automată trebuie sa fii logat!");
		Fx.click(Fx.nod(stage, "labelTest"));
		Fx.asteapta(() -> stage.getScene().lookup("#labelOperatieProgres") != null, 10, "inapoi la test");
	}

	@Test
	public void loginulVerificaParolaSiContulNou() throws Exception {
		// The account is created and logged in by Mediu.contNou, then logged out, so the popup
		// itself must perform the login.
		String email = Mediu.contNou("Marin");
		Context.logout();

		Fx.click(Fx.nod(stage, "labelLogin"));
		Fx.asteapta(() -> Fx.fereastraPeFx("textEmailLogin") != null, 10, "fereastra de login");
		Stage login = Fx.fereastra("textEmailLogin");
		scrie(login, "textEmailLogin", email);
		scrie(login, "textParolaLogin", "gresita");
		Fx.click(Fx.nod(login, "login"));
		Fx.asteaptaMesaj("Utilizatorul sau parola sunt gre\u0219ite!");
		// A failed login must leave no token in Context.
		assertNull(Context.getTokenLogin());

		// The signup fields sit in the same popup; "scurta1" has 7 characters, below the 12 that
		// the expected message asks for.
		scrie(login, "textEmailSignup", "nou" + System.nanoTime() + "@exemplu.ro");
		scrie(login, "textNumeSignup", "Nou");
		scrie(login, "textPrenumeSignup", "Ion");
		scrie(login, "textParolaSignup", "scurta1");
		scrie(login, "textConfirmareSignup", "scurta1");
		Fx.click(Fx.nod(login, "buttonCreeazaCont"));
		Fx.asteaptaMesaj("Parola trebuie s\u0103 aib\u0103 o lungime minim\u0103 de 12 caractere");

		// The same popup is reused with the correct password, so the failed attempt above must not
		// have closed it.
		scrie(login, "textParolaLogin", Mediu.PAROLA);
		Fx.click(Fx.nod(login, "login"));
		Fx.asteapta(() -> !login.isShowing(), 10, "login reusit");
		Label logout = Fx.nod(stage, "labelLogin");
		// After a successful login, the menu's login label changes to "Logout", and clicking it
		// again logs out.
		Fx.asteapta(() -> "Logout".equals(logout.getText()), 10, "meniul arata Logout");
		Fx.click(logout);
		Fx.asteapta(() -> Context.getTokenLogin() == null, 10, "logout");
	}

	@Test
	public void contulSalveazaSchimbaParolaSiSeInactiveaza() throws Exception {
		// A logged-in account whose name, password and active state the test changes in turn
		// through the account screen.
		String email = Mediu.contNou("Vasile");
		UserController controller = new UserController();
		Stage cont = Fx.arata("fxml/UserAccount.fxml", controller);
		scrie(cont, "textNumeModificare", "Georgescu");
		Fx.click(Fx.nod(cont, "buttonSalveazaUtilizator"));
		Fx.asteaptaMesaj("Informatiile utilizatorului au fost salvate!");
		// The saved name is checked both on the backend and in the session data Context holds for
		// the header.
		UtilizatorCreare utilizator = Services.detaliiUtilizator().getResult();
		assertEquals("Georgescu", utilizator.getNume());
		assertEquals("Georgescu", Context.getFirstName());

		String parolaNoua = "Parola-Noua-456";
		// A wrong old password must be refused even when the new password and its confirmation
		// match.
		scrie(cont, "textParolaVecheSchimbare", "gresita");
		scrie(cont, "textParolaNouaSchimbare", parolaNoua);
		scrie(cont, "textParolaConfirmareSchimbare", parolaNoua);
		Fx.click(Fx.nod(cont, "buttonSchimbareParola"));
		Fx.asteaptaMesaj("Parola nu a putut fi salvata!");
		scrie(cont, "textParolaVecheSchimbare", Mediu.PAROLA);
		Fx.click(Fx.nod(cont, "buttonSchimbareParola"));
		Fx.asteaptaMesaj("Parola a fost schimbata!");
		// Logging in with the new password proves the change reached the backend.
		assertEquals("OK", Services.login(email, parolaNoua).getStatus());

		Fx.click(Fx.nod(cont, "buttonInactivare"));
		// The condition finds the dialog headed "Confirmare", presses its OK button and returns
		// true; until the dialog appears it returns false, so waiting repeats the search.
		Fx.asteapta(() -> Window.getWindows().stream().map(Window::getScene)
				.filter(s -> s != null && s.getRoot() instanceof DialogPane).map(s -> (DialogPane) s.getRoot())
				.filter(d -> "Confirmare".equals(d.getHeaderText())).findFirst()
				.map(d -> {
					((Button) d.lookupButton(ButtonType.OK)).fire();
					return true;
				}).orElse(false), 10, "confirmarea dezactivarii");
		Fx.asteaptaMesaj("Utilizatorul a fost dezactivat!");
		assertNull(Context.getTokenLogin());
		// After inactivation the login is refused, and the session stays empty.
		assertNotEquals("OK", Services.login(email, parolaNoua).getStatus());
		assertNull(Context.getTokenLogin(), "contul inactiv nu se mai deschide");
	}
}
