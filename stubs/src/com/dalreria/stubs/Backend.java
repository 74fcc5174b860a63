package com.dalreria.stubs;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.dalreria.entity.Furnizor;
import com.dalreria.entity.IpData;
import com.dalreria.entity.Istoric;
import com.dalreria.entity.IstoricDetaliu;
import com.dalreria.entity.IstoricOferta;
import com.dalreria.entity.IstoricProvider;
import com.dalreria.entity.FiltreIstoric;
import com.dalreria.entity.Localitate;
import com.dalreria.entity.MasuratoareSalvare;
import com.dalreria.entity.MasuratoareTraceRoute;
import com.dalreria.entity.Notification;
import com.dalreria.entity.Oferta;
import com.dalreria.entity.PachetFurnizor;
import com.dalreria.entity.PachetSalvareMasuratoare;
import com.dalreria.entity.Pairs;
import com.dalreria.entity.UtilizatorCreare;
import com.dalreria.entity.UtilizatorResetPassword;
import com.dalreria.entity.UtilizatorSchimbareParola;
import com.dalreria.entity.UtilizatorToken;
import com.dalreria.entity.Version;
import com.google.gson.Gson;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Dalreria web backend that com.dalreria.services.Services calls (the real one can't be had).
 * Providers, offers, localities and versions come from stubs/date.json; measurements, ratings and notifications
 * are kept in memory, each saved measurement also gets its Masuratori row in PostgreSQL so that the measurement
 * server can write its own speeds into it. Sign-in is a plain stand-in: accounts in memory, created active, random tokens.
 */
public class Backend {

	private static final Logger LOG = LogManager.getLogger(Backend.class);
	private static final DateTimeFormatter FORMAT_DATA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static class FurnizorDate {
		int id;
		String denumire;
		String tip;
		List<String> prefixe;
		List<Oferta> oferte;
	}

	static class LocalitateDate {
		int id;
		String denumire;
		double lat;
		double lon;
		List<String> prefixe;
	}

	static class Date {
		List<FurnizorDate> furnizori;
		List<LocalitateDate> localitati;
		List<Version> versiuni;
	}

	static class Cont {
		UtilizatorCreare utilizator;
		boolean activ = true;
	}

	private final Gson gson = new Gson();
	private final Properties setari;
	private final Date date;
	private final Map<Long, MasuratoareSalvare> masuratori = new ConcurrentHashMap<>();
	private final Map<Long, String> utilizatorMasuratoare = new ConcurrentHashMap<>();
	private final Map<Long, LocalDateTime> dataMasuratoare = new ConcurrentHashMap<>();
	private final Map<String, Cont> conturi = new ConcurrentHashMap<>();
	private final Map<String, String> tokenuri = new ConcurrentHashMap<>();
	private final List<Notification> notificari = Collections.synchronizedList(new ArrayList<>());
	private final AtomicLong monitoare = new AtomicLong();
	private HttpServer server;

	public Backend(Properties setari, String fisierDate) throws IOException {
		this.setari = setari;
		try (FileReader reader = new FileReader(fisierDate, StandardCharsets.UTF_8)) {
			this.date = gson.fromJson(reader, Date.class);
		}
	}

	public static void main(String[] args) throws Exception {
		Properties setari = new Properties();
		setari.load(new FileReader(args.length > 0 ? args[0] : "stubs/backend.properties"));
		new Backend(setari, args.length > 1 ? args[1] : "stubs/date.json").start();
	}

	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(setari.getProperty("port"))), 0);
		server.createContext("/api/", this::trateaza);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		LOG.info("Backend stand-in on port " + server.getAddress().getPort());
		return server.getAddress().getPort();
	}

	/** The versions per module that "version" answers with. */
	public List<Version> getVersiuni() {
		return date.versiuni;
	}

	private void trateaza(HttpExchange cerere) throws IOException {
		try {
			String cale = cerere.getRequestURI().getPath().substring("/api/".length());
			Map<String, String> parametri = parametri(cerere.getRequestURI().getRawQuery());
			String corp = new String(cerere.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (cale.startsWith("auth/")) {
				String email = utilizator(cerere);
				if (email == null) {
					raspunde(cerere, eroare("Token invalid"));
				} else {
					raspunde(cerere, autentificat(cale.substring("auth/".length()), parametri, corp, email));
				}
			} else {
				raspunde(cerere, general(cerere, cale, parametri, corp));
			}
		} catch (Exception e) {
			LOG.error("Request failed: " + cerere.getRequestURI(), e);
			raspunde(cerere, eroare(e.toString()));
		}
	}

	private Object general(HttpExchange cerere, String cale, Map<String, String> p, String corp) throws Exception {
		String adresa = cerere.getRemoteAddress().getAddress().getHostAddress();
		switch (cale) {
		case "testtoken":
			return ok(UUID.randomUUID().toString());
		case "listafurnizori":
			return ok(date.furnizori.stream().map(this::furnizor).collect(Collectors.toList()));
		case "oferte":
			int idFurnizor = gson.fromJson(corp, Map.class).get("idfurnizor") instanceof Number n ? n.intValue() : 0;
			return ok(date.furnizori.stream().filter(f -> f.id == idFurnizor).findFirst().map(f -> f.oferte).orElse(List.of()));
		case "furnizor":
			for (FurnizorDate f : date.furnizori) {
				if (f.prefixe.stream().anyMatch(adresa::startsWith)) {
					PachetFurnizor.Identificare identificare = new PachetFurnizor.Identificare();
					identificare.setIdfurnizor(f.id);
					return ok(identificare);
				}
			}
			return eroare("Furnizor necunoscut pentru " + adresa);
		case "localitate":
			return ok(localitate(adresa, p.get("lat"), p.get("lon")));
		case "gettestserver":
			return ok(setari.getProperty("testserver"));
		case "ipdata":
			IpData ip = new IpData();
			ip.setIp(adresa);
			ip.setIpVersiune(adresa.contains(":") ? "IPv6" : "IPv4");
			ip.setProxy(cerere.getRequestHeaders().containsKey("X-Forwarded-For") ? "DA" : "NU");
			return ok(ip);
		case "traceroute":
			MasuratoareTraceRoute hop = new MasuratoareTraceRoute();
			long inceput = System.nanoTime();
			cerere.getRemoteAddress().getAddress().isReachable(1000);
			hop.setIp(adresa);
			hop.setTimp((System.nanoTime() - inceput) / 1000000.0);
			return ok(List.of(hop));
		case "salvaremasuratoare":
			return ok(salveaza(gson.fromJson(corp, MasuratoareSalvare.class), utilizator(cerere)));
		case "getmasuratoare":
			MasuratoareSalvare m = masuratori.get(Long.parseLong(p.get("id")));
			return m == null ? eroare("Masuratoare inexistenta") : ok(detalii(m));
		case "history":
		case "historycsv":
		case "historypdf":
			return istoric(cale, p, m2 -> p.get("guid") != null && p.get("guid").equals(m2.getGuid()));
		case "rating":
			MasuratoareSalvare evaluata = masuratori.get(Long.parseLong(p.get("id")));
			if (evaluata == null) {
				return eroare("Masuratoare inexistenta");
			}
			evaluata.setRating(Float.parseFloat(p.get("rating")));
			return ok(null);
		case "version":
			return ok(date.versiuni);
		case "token":
			return login(cerere.getRequestHeaders().getFirst("Authorization"));
		case "crearecont":
			UtilizatorCreare nou = gson.fromJson(corp, UtilizatorCreare.class);
			if (nou.getEmail() == null || nou.getParola() == null || conturi.containsKey(nou.getEmail())) {
				return eroare("Contul nu poate fi creat");
			}
			Cont cont = new Cont();
			cont.utilizator = nou;
			conturi.put(nou.getEmail(), cont);
			return ok(null);
		case "resetpassword":
			Cont existent = conturi.get(gson.fromJson(corp, UtilizatorResetPassword.class).getEmail());
			return existent != null && existent.activ ? ok(null) : eroare("Cont inexistent");
		default:
			return eroare("Serviciu necunoscut: " + cale);
		}
	}

	private Object autentificat(String cale, Map<String, String> p, String corp, String email) throws Exception {
		Cont cont = conturi.get(email);
		switch (cale) {
		case "userdetails":
			UtilizatorCreare detalii = new UtilizatorCreare();
			detalii.setNume(cont.utilizator.getNume());
			detalii.setPrenume(cont.utilizator.getPrenume());
			detalii.setEmail(cont.utilizator.getEmail());
			return ok(detalii);
		case "updatecont":
			UtilizatorCreare modificat = gson.fromJson(corp, UtilizatorCreare.class);
			cont.utilizator.setNume(modificat.getNume());
			cont.utilizator.setPrenume(modificat.getPrenume());
			return ok(null);
		case "changepassword":
			UtilizatorSchimbareParola schimbare = gson.fromJson(corp, UtilizatorSchimbareParola.class);
			if (!cont.utilizator.getParola().equals(schimbare.getParolaveche())) {
				return eroare("Parola veche gresita");
			}
			cont.utilizator.setParola(schimbare.getParolanoua());
			return ok(null);
		case "inactivarecont":
			cont.activ = false;
			tokenuri.values().removeIf(email::equals);
			return ok(null);
		case "extendTokenValidity":
			return ok(true);
		case "filters":
			FiltreIstoric filtre = new FiltreIstoric();
			List<MasuratoareSalvare> ale = selecteaza(m -> email.equals(utilizatorMasuratoare.get(m.getId())) && p.get("type").equals(tip(m)));
			filtre.setProviders(furnizoriIstoric(p.get("type")));
			filtre.setDevices(distincte(ale, MasuratoareSalvare::getModelDevice));
			filtre.setApps(distincte(ale, MasuratoareSalvare::getModule));
			filtre.setConnections(distincte(ale, MasuratoareSalvare::getTipConexiune));
			return ok(filtre);
		case "history":
		case "historycsv":
		case "historypdf":
			return istoric(cale, p, m -> email.equals(utilizatorMasuratoare.get(m.getId())) && conditii(m, p));
		case "savenotification":
			Notification notificare = gson.fromJson(corp, Notification.class);
			notificari.add(notificare);
			return ok(null);
		default:
			return eroare("Serviciu necunoscut: " + cale);
		}
	}

	private Object login(String autorizare) {
		String[] utilizatorParola = new String(Base64.getDecoder().decode(autorizare.substring("Basic ".length())), StandardCharsets.UTF_8).split(":", 2);
		Cont cont = conturi.get(utilizatorParola[0]);
		if (cont == null || !cont.activ || utilizatorParola.length < 2 || !cont.utilizator.getParola().equals(utilizatorParola[1])) {
			return eroare("Utilizator sau parola gresite");
		}
		UtilizatorToken token = new UtilizatorToken();
		token.setToken(UUID.randomUUID().toString());
		tokenuri.put(token.getToken(), utilizatorParola[0]);
		return ok(token);
	}

	private String utilizator(HttpExchange cerere) {
		String autorizare = cerere.getRequestHeaders().getFirst("Authorization");
		return autorizare == null || !autorizare.startsWith("Bearer ") ? null : tokenuri.get(autorizare.substring("Bearer ".length()));
	}

	private PachetSalvareMasuratoare.Salvare salveaza(MasuratoareSalvare masuratoare, String email) throws Exception {
		try (Connection c = DriverManager.getConnection(setari.getProperty("database.jdbc_url"),
				setari.getProperty("database.username"), setari.getProperty("database.password"));
				ResultSet rs = c.createStatement().executeQuery("insert into Masuratori default values returning Id")) {
			rs.next();
			masuratoare.setId(rs.getLong(1));
		}
		if (masuratoare.isMonitor() && masuratoare.getIdMonitor() == null) {
			masuratoare.setIdMonitor(monitoare.incrementAndGet());
		}
		LocalDateTime acum = LocalDateTime.now();
		masuratoare.setData(acum.format(FORMAT_DATA));
		masuratori.put(masuratoare.getId(), masuratoare);
		dataMasuratoare.put(masuratoare.getId(), acum);
		if (email != null) {
			utilizatorMasuratoare.put(masuratoare.getId(), email);
		}
		PachetSalvareMasuratoare.Salvare salvare = new PachetSalvareMasuratoare.Salvare();
		salvare.setId(masuratoare.getId());
		salvare.setMonitorId(masuratoare.getIdMonitor());
		return salvare;
	}

	/** The measurement with the names of its provider and offer and the factors that influenced it. */
	private MasuratoareSalvare detalii(MasuratoareSalvare m) {
		FurnizorDate f = furnizorDate(m.getIdProviderUser());
		m.setProviderUserValue(f == null ? "" : f.denumire);
		m.setOfertaUserValue(f == null ? "" : f.oferte.stream().filter(o -> o.getId() == m.getIdOfertaUser())
				.map(Oferta::getDenumire).findFirst().orElse(""));
		List<Pairs> factori = new ArrayList<>();
		if (numar(m.getCpuLoadDuringTest()) > 60) {
			factori.add(factor("cpuLoadDuringTest", m.getCpuLoadDuringTest()));
		}
		if (numar(m.getDeviceMemoryUsed()) > 80) {
			factori.add(factor("deviceMemoryUsed", m.getDeviceMemoryUsed()));
		}
		if (numar(m.getBatteryLevel()) >= 0 && numar(m.getBatteryLevel()) < 20 && !"T".equals(m.getCharging())) {
			factori.add(factor("batteryLevel", m.getBatteryLevel()));
		}
		if (numar(m.getTraficReteaDownload()) > m.getVitezaDl() * 1000 * 0.05) {
			factori.add(factor("traficReteaDownload", m.getTraficReteaDownload()));
		}
		if (numar(m.getTraficReteaUpload()) > m.getVitezaUl() * 1000 * 0.05) {
			factori.add(factor("traficReteaUpload", m.getTraficReteaUpload()));
		}
		m.setInfluencingFactors(factori);
		return m;
	}

	private Object istoric(String cale, Map<String, String> p, Predicate<MasuratoareSalvare> filtru) throws Exception {
		List<MasuratoareSalvare> selectate = selecteaza(filtru);
		int limita = p.containsKey("resultLimit") ? Integer.parseInt(p.get("resultLimit")) : Integer.MAX_VALUE;
		selectate = selectate.subList(0, Math.min(limita, selectate.size()));
		if (cale.equals("historycsv")) {
			StringBuilder csv = new StringBuilder("Id;Data;Furnizor;Oferta;Conexiune;Aplicatie;Dispozitiv;Download (Mbps);Upload (Mbps);Intarziere (ms);Variatie (ms);Pierderi (%)\n");
			for (MasuratoareSalvare m : selectate) {
				csv.append(String.join(";", rand(m))).append("\n");
			}
			return ok(csv.toString());
		}
		if (cale.equals("historypdf")) {
			return pdf(selectate);
		}
		Istoric istoric = new Istoric();
		List<IstoricDetaliu> obiecte = new ArrayList<>();
		for (MasuratoareSalvare m : selectate) {
			IstoricDetaliu d = new IstoricDetaliu();
			d.setId(m.getId().intValue());
			d.setData(m.getData());
			d.setModel(m.getModelDevice());
			d.setIntarziere((float) m.getIntarziere());
			d.setVariatie((float) m.getVariatie());
			d.setPierderi((float) m.getPierderi());
			d.setVitezaDl((float) m.getVitezaDl());
			d.setVitezaUl((float) m.getVitezaUl());
			d.setIdProviderUser(m.getIdProviderUser());
			d.setIdOfertaUser(m.getIdOfertaUser());
			d.setGuid(m.getGuid());
			d.setTipConexiune(m.getTipConexiune());
			d.setProducatorDevice(m.getProducatorDevice());
			d.setModule(m.getModule());
			d.setOptim(m.getOptim());
			obiecte.add(d);
		}
		istoric.setObjects(obiecte);
		// the charts take their values from the oldest to the newest
		List<IstoricDetaliu> cronologic = new ArrayList<>(obiecte);
		Collections.reverse(cronologic);
		istoric.setDownload(cronologic.stream().map(IstoricDetaliu::getVitezaDl).collect(Collectors.toList()));
		istoric.setUpload(cronologic.stream().map(IstoricDetaliu::getVitezaUl).collect(Collectors.toList()));
		istoric.setLatency(cronologic.stream().map(IstoricDetaliu::getIntarziere).collect(Collectors.toList()));
		istoric.setVariation(cronologic.stream().map(IstoricDetaliu::getVariatie).collect(Collectors.toList()));
		istoric.setPackageLoss(cronologic.stream().map(IstoricDetaliu::getPierderi).collect(Collectors.toList()));
		istoric.setProviders(furnizoriIstoric(p.get("providerType")));
		istoric.setDevices(distincte(selectate, MasuratoareSalvare::getModelDevice));
		istoric.setApps(distincte(selectate, MasuratoareSalvare::getModule));
		istoric.setConnections(distincte(selectate, MasuratoareSalvare::getTipConexiune));
		return ok(istoric);
	}

	/** The IstoricFiltru conditions: provider type, provider, offer, connection, app, device and the dates. */
	private boolean conditii(MasuratoareSalvare m, Map<String, String> p) {
		String ziua = dataMasuratoare.get(m.getId()).toLocalDate().toString();
		return (p.get("providerType") == null || p.get("providerType").equals(tip(m)))
				&& (p.get("provider") == null || Integer.parseInt(p.get("provider")) == m.getIdProviderUser())
				&& (p.get("offer") == null || Integer.parseInt(p.get("offer")) == m.getIdOfertaUser())
				&& (p.get("connection") == null || p.get("connection").equals(m.getTipConexiune()))
				&& (p.get("app") == null || p.get("app").equals(m.getModule()))
				&& (p.get("device") == null || p.get("device").equals(m.getModelDevice()))
				&& (p.get("startDate") == null || ziua.compareTo(p.get("startDate")) >= 0)
				&& (p.get("endDate") == null || ziua.compareTo(p.get("endDate")) <= 0);
	}

	private byte[] pdf(List<MasuratoareSalvare> selectate) {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter.getInstance(document, pdf);
		document.open();
		document.add(new Paragraph("Dalreria - istoric masuratori"));
		PdfPTable tabel = new PdfPTable(12);
		for (String coloana : new String[] { "Id", "Data", "Furnizor", "Oferta", "Conexiune", "Aplicatie", "Dispozitiv",
				"Download", "Upload", "Intarziere", "Variatie", "Pierderi" }) {
			tabel.addCell(coloana);
		}
		for (MasuratoareSalvare m : selectate) {
			for (String valoare : rand(m)) {
				tabel.addCell(valoare);
			}
		}
		document.add(tabel);
		document.close();
		return pdf.toByteArray();
	}

	private String[] rand(MasuratoareSalvare m) {
		MasuratoareSalvare d = detalii(m);
		return new String[] { "" + m.getId(), m.getData(), d.getProviderUserValue(), d.getOfertaUserValue(),
				m.getTipConexiune(), m.getModule(), m.getModelDevice(), String.format("%.2f", m.getVitezaDl()),
				String.format("%.2f", m.getVitezaUl()), String.format("%.2f", m.getIntarziere()),
				String.format("%.2f", m.getVariatie()), String.format("%.2f", m.getPierderi()) };
	}

	/** Newest first. */
	private List<MasuratoareSalvare> selecteaza(Predicate<MasuratoareSalvare> filtru) {
		return masuratori.values().stream().filter(filtru)
				.sorted((a, b) -> Long.compare(b.getId(), a.getId())).collect(Collectors.toList());
	}

	private List<IstoricProvider> furnizoriIstoric(String tip) {
		List<IstoricProvider> furnizori = new ArrayList<>();
		for (FurnizorDate f : date.furnizori) {
			if (tip == null || tip.equals(f.tip)) {
				IstoricProvider furnizor = new IstoricProvider(f.id);
				furnizor.setName(f.denumire);
				furnizor.setOffers(f.oferte.stream().map(o -> {
					IstoricOferta oferta = new IstoricOferta();
					oferta.setId(o.getId());
					oferta.setName(o.getDenumire());
					return oferta;
				}).collect(Collectors.toList()));
				furnizori.add(furnizor);
			}
		}
		return furnizori;
	}

	private Localitate localitate(String adresa, String lat, String lon) {
		LocalitateDate aleasa = null;
		if (lat != null && lon != null) {
			double la = Double.parseDouble(lat), lo = Double.parseDouble(lon), minim = Double.MAX_VALUE;
			for (LocalitateDate l : date.localitati) {
				double distanta = Math.pow(l.lat - la, 2) + Math.pow((l.lon - lo) * Math.cos(Math.toRadians(la)), 2);
				if (distanta < minim) {
					minim = distanta;
					aleasa = l;
				}
			}
		} else {
			aleasa = date.localitati.stream().filter(l -> l.prefixe.stream().anyMatch(adresa::startsWith))
					.findFirst().orElse(date.localitati.get(0));
		}
		Localitate localitate = new Localitate();
		localitate.setCity(aleasa.id);
		return localitate;
	}

	private Furnizor furnizor(FurnizorDate f) {
		Furnizor furnizor = new Furnizor();
		furnizor.setId(f.id);
		furnizor.setDenumire(f.denumire);
		return furnizor;
	}

	private FurnizorDate furnizorDate(int id) {
		return date.furnizori.stream().filter(f -> f.id == id).findFirst().orElse(null);
	}

	private String tip(MasuratoareSalvare m) {
		FurnizorDate f = furnizorDate(m.getIdProviderUser());
		return f == null ? null : f.tip;
	}

	private static List<String> distincte(List<MasuratoareSalvare> lista, java.util.function.Function<MasuratoareSalvare, String> camp) {
		return lista.stream().map(camp).filter(v -> v != null).distinct().collect(Collectors.toList());
	}

	private static double numar(String valoare) {
		try {
			return Double.parseDouble(valoare.replace(',', '.').trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static Pairs factor(String id, String valoare) {
		Pairs factor = new Pairs();
		factor.setId(id);
		factor.setValue(valoare);
		return factor;
	}

	private static Map<String, Object> ok(Object rezultat) {
		Map<String, Object> pachet = new HashMap<>();
		pachet.put("status", "OK");
		pachet.put("result", rezultat);
		return pachet;
	}

	private static Map<String, Object> eroare(String mesaj) {
		Map<String, Object> pachet = new HashMap<>();
		pachet.put("status", "ERROR");
		pachet.put("errorMessage", mesaj);
		return pachet;
	}

	private static Map<String, String> parametri(String query) {
		Map<String, String> parametri = new HashMap<>();
		if (query != null) {
			for (String pereche : query.split("&")) {
				String[] kv = pereche.split("=", 2);
				if (kv.length == 2 && !kv[1].isEmpty() && !"null".equals(kv[1])) {
					parametri.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
		}
		return parametri;
	}

	private void raspunde(HttpExchange cerere, Object raspuns) throws IOException {
		byte[] octeti = raspuns instanceof byte[] b ? b : gson.toJson(raspuns).getBytes(StandardCharsets.UTF_8);
		cerere.getResponseHeaders().add("Content-Type", raspuns instanceof byte[] ? "application/pdf" : "application/json; charset=UTF-8");
		cerere.sendResponseHeaders(200, octeti.length);
		try (OutputStream os = cerere.getResponseBody()) {
			os.write(octeti);
		}
	}
}
