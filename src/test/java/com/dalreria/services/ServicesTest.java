package com.dalreria.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dalreria.Mediu;
import com.dalreria.entity.IstoricDetaliu;
import com.dalreria.entity.IstoricFiltru;
import com.dalreria.entity.MasuratoareSalvare;
import com.dalreria.entity.Oferta;
import com.dalreria.entity.UtilizatorCreare;
import com.dalreria.entity.UtilizatorSchimbareParola;
import com.dalreria.global.Context;

public class ServicesTest {

	public static final String PAROLA = "Parola-Buna-123";

	@BeforeAll
	public static void porneste() throws Exception {
		Mediu.porneste();
	}

	@AfterEach
	public void delogare() {
		Context.logout();
	}

	/** Creates an account and logs in with it. */
	public static String contNou(String nume) {
		UtilizatorCreare utilizator = new UtilizatorCreare();
		utilizator.setEmail(nume + System.nanoTime() + "@exemplu.ro");
		utilizator.setNume(nume);
		utilizator.setPrenume("Ion");
		utilizator.setParola(PAROLA);
		assertEquals("OK", Services.crearecont(utilizator).getStatus());
		Services.login(utilizator.getEmail(), PAROLA);
		return utilizator.getEmail();
	}

	public static MasuratoareSalvare masuratoare(int furnizor, int oferta, double download) {
		MasuratoareSalvare m = new MasuratoareSalvare();
		m.setIdProviderUser(furnizor);
		m.setIdOfertaUser(oferta);
		m.setModule("Desktop");
		m.setModelDevice("Calculator");
		m.setTipConexiune("Cablu");
		m.setVitezaDl(download);
		m.setVitezaUl(download / 2);
		m.setCpuLoadDuringTest("75,00");
		Long id = Services.salvareMasuratoare(m).getResult().getId();
		m.setId(id);
		return m;
	}

	@Test
	public void contLoginParolaInactivare() {
		String email = contNou("Popescu");
		assertNotEquals(null, Context.getTokenLogin());
		assertEquals("Popescu", Context.getFirstName());
		assertEquals("Ion", Context.getLastName());
		assertEquals(email, Context.getEmail());

		UtilizatorCreare dublura = new UtilizatorCreare();
		dublura.setEmail(email);
		dublura.setParola(PAROLA);
		assertEquals("ERROR", Services.crearecont(dublura).getStatus(), "acelasi email de doua ori");

		UtilizatorSchimbareParola schimbare = new UtilizatorSchimbareParola();
		schimbare.setParolaveche("gresita");
		schimbare.setParolanoua("Parola-Noua-456");
		assertEquals("ERROR", Services.changepassword(schimbare).getStatus());
		schimbare.setParolaveche(PAROLA);
		assertEquals("OK", Services.changepassword(schimbare).getStatus());
		assertEquals("OK", Services.resetpassword(email).getStatus());

		assertNull(tokenDupaLogin(email, PAROLA), "parola veche nu mai deschide contul");
		assertEquals("OK", Services.login(email, "Parola-Noua-456").getStatus());

		assertEquals("OK", Services.inactivarecont().getStatus());
		assertEquals("ERROR", Services.resetpassword(email).getStatus());
		assertNull(tokenDupaLogin(email, "Parola-Noua-456"), "contul inactiv nu se mai deschide");
	}

	private static String tokenDupaLogin(String email, String parola) {
		Context.logout();
		try {
			Services.login(email, parola);
		} catch (Exception e) {
			// without a token the client then reads the details of no user
		}
		return Context.getTokenLogin();
	}

	@Test
	public void masuratoareSalvataInIstoric() {
		contNou("Ionescu");
		MasuratoareSalvare fix = masuratoare(1, 12, 90.5);
		MasuratoareSalvare mobil = masuratoare(3, 31, 20);

		MasuratoareSalvare citita = Services.getMasuratoare(fix.getId().intValue()).getResult();
		assertEquals("Rețea Locală", citita.getProviderUserValue());
		assertEquals("Fibră 1 Gbps", citita.getOfertaUserValue());
		assertEquals("cpuLoadDuringTest", citita.getInfluencingFactors().get(0).getId());

		List<IstoricDetaliu> guid = Services.istoricGuid().getResult().getObjects();
		assertEquals(mobil.getId().intValue(), guid.get(0).getId(), "cele mai noi primele");
		assertTrue(guid.stream().anyMatch(d -> d.getId() == fix.getId().intValue()));

		IstoricFiltru filtru = new IstoricFiltru();
		filtru.setProviderType("Fix");
		filtru.setProvider(1);
		filtru.setConnection("Cablu");
		List<IstoricDetaliu> fixe = Services.istoricAuth(filtru).getResult().getObjects();
		assertEquals(1, fixe.size());
		assertEquals(90.5f, fixe.get(0).getVitezaDl());
		filtru.setStartDate("2999-01-01");
		assertEquals(0, Services.istoricAuth(filtru).getResult().getObjects().size());
		filtru.setStartDate(null);
		filtru.setDevice("Telefon");
		assertEquals(0, Services.istoricAuth(filtru).getResult().getObjects().size());

		assertEquals(List.of("Toate", "Calculator"), Services.filtreIstoricAuth("Mobil").getListaDispozitive());
		assertEquals("Toti furnizorii", Services.getFiltreIstoricAuth("Fix").getResult().getProviders().get(0).getName());

		String csv = Services.istoricCsv(filtru, false).getResult();
		assertTrue(csv.contains("\n" + fix.getId() + ";") && !csv.contains("\n" + mobil.getId() + ";"), "toate masuratorile Fix");
		byte[] pdf = Services.istoricPdf(filtru, false);
		assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
	}

	@Test
	public void furnizoriOferteVersiune() {
		assertEquals(1.5f, Services.getVersion());
		int furnizor = Services.furnizorDupaIp().getResult().getIdfurnizor();
		assertEquals(1, furnizor);
		assertEquals(3, Services.getProviders().getResult().size());
		List<Oferta> oferte = Services.getOferte(furnizor).getResult();
		assertEquals("Fibră 100 Mbps", oferte.get(0).toString());
		assertEquals(102, Services.getLocalitate(46.7, 23.5).getResult().getCity());
		assertEquals("stest01", Services.serverSnmp().getResult());
	}
}
