package com.dalreria.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dalreria.Fx;
import com.dalreria.entity.UtilizatorCreare;
import com.dalreria.global.Context;
import com.dalreria.services.Services;
import com.dalreria.services.ServicesTest;

import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;

/** The header menu and the login popup it opens. */
public class MenuControllerTest {

	private Stage stage;

	@BeforeAll
	public static void porneste() throws Exception {
		Fx.porneste();
	}

	@BeforeEach
	public void ecranulDeTest() throws Exception {
		Context.logout();
		TestController controller = new TestController();
		stage = Fx.arata("fxml/Dalreria.fxml", controller);
		Fx.pe(() -> {
			controller.init();
			return null;
		});
		Label procesor = Fx.nod(stage, "labelIncarcareProcesor");
		Fx.asteapta(() -> !procesor.getText().isEmpty(), 20, "datele dispozitivului");
	}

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
		Fx.asteapta(() -> stage.getScene().lookup("#labelNuExistaTesteTabel") != null, 10, "istoricul fara login");
		Fx.click(Fx.nod(stage, "labelMonitorizare"));
		Fx.asteaptaMesaj("Pentru a porni testarea automată trebuie sa fii logat!");
		Fx.click(Fx.nod(stage, "labelTest"));
		Fx.asteapta(() -> stage.getScene().lookup("#labelOperatieProgres") != null, 10, "inapoi la test");
	}

	@Test
	public void loginulVerificaParolaSiContulNou() throws Exception {
		String email = ServicesTest.contNou("Marin");
		Context.logout();

		Fx.click(Fx.nod(stage, "labelLogin"));
		Fx.asteapta(() -> Fx.fereastraPeFx("textEmailLogin") != null, 10, "fereastra de login");
		Stage login = Fx.fereastra("textEmailLogin");
		scrie(login, "textEmailLogin", email);
		scrie(login, "textParolaLogin", "gresita");
		Fx.click(Fx.nod(login, "login"));
		Fx.asteaptaMesaj("Utilizatorul sau parola sunt gre\u0219ite!");
		assertNull(Context.getTokenLogin());

		scrie(login, "textEmailSignup", "nou" + System.nanoTime() + "@exemplu.ro");
		scrie(login, "textNumeSignup", "Nou");
		scrie(login, "textPrenumeSignup", "Ion");
		scrie(login, "textParolaSignup", "scurta1");
		scrie(login, "textConfirmareSignup", "scurta1");
		Fx.click(Fx.nod(login, "buttonCreeazaCont"));
		Fx.asteaptaMesaj("Parola trebuie s\u0103 aib\u0103 o lungime minim\u0103 de 12 caractere");

		scrie(login, "textParolaLogin", ServicesTest.PAROLA);
		Fx.click(Fx.nod(login, "login"));
		Fx.asteapta(() -> !login.isShowing(), 10, "login reusit");
		Label logout = Fx.nod(stage, "labelLogin");
		Fx.asteapta(() -> "Logout".equals(logout.getText()), 10, "meniul arata Logout");
		Fx.click(logout);
		Fx.asteapta(() -> Context.getTokenLogin() == null, 10, "logout");
	}

	@Test
	public void contulSalveazaModificarile() throws Exception {
		ServicesTest.contNou("Vasile");
		UserController controller = new UserController();
		Stage cont = Fx.arata("fxml/UserAccount.fxml", controller);
		scrie(cont, "textNumeModificare", "Georgescu");
		Fx.click(Fx.nod(cont, "buttonSalveazaUtilizator"));
		Fx.asteaptaMesaj("Informatiile utilizatorului au fost salvate!");
		UtilizatorCreare utilizator = Services.detaliiUtilizator().getResult();
		assertEquals("Georgescu", utilizator.getNume());
		assertEquals("Georgescu", Context.getFirstName());
	}
}
