/*
 * Static client for the application's REST backend. Each public method builds a URL from the
 * general base address or the authenticated one, sends it through one of four private helpers, and
 * turns the JSON reply into a response package with Gson. The GET and POST helpers send the login
 * token from Context as a Bearer header, while the login helper sends Basic credentials instead.
 * Shared state lives in Context: login stores the token there and then loads the user's details,
 * so calls on the authenticated base depend on login having run first. Input and output failures
 * surface as UncheckedIOException, malformed URL or protocol errors are only logged and yield
 * null, and a few methods read or write local files instead of calling the server.
 */
package com.dalreria.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.FiltreIstoric;
import com.dalreria.entity.IpData;
import com.dalreria.entity.IstoricFiltru;
import com.dalreria.entity.IstoricOferta;
import com.dalreria.entity.IstoricProvider;
import com.dalreria.entity.MasuratoareSalvare;
import com.dalreria.entity.Notification;
import com.dalreria.entity.PachetExtendTokenValidity;
import com.dalreria.entity.PachetFiltreIstoric;
import com.dalreria.entity.PachetFurnizor;
import com.dalreria.entity.PachetFurnizori;
import com.dalreria.entity.PachetGeografie;
import com.dalreria.entity.PachetInfoUtilizator;
import com.dalreria.entity.PachetIp;
import com.dalreria.entity.PachetIstoric;
import com.dalreria.entity.PachetIstoricCsv;
import com.dalreria.entity.PachetLocalitate;
import com.dalreria.entity.PachetLogin;
import com.dalreria.entity.PachetMasuratoare;
import com.dalreria.entity.PachetOferte;
import com.dalreria.entity.PachetRaspunsGeneric;
import com.dalreria.entity.PachetSalvareMasuratoare;
import com.dalreria.entity.PachetSalvareNotificare;
import com.dalreria.entity.PachetSnmp;
import com.dalreria.entity.PachetString;
import com.dalreria.entity.PachetTraceRoute;
import com.dalreria.entity.PachetVersion;
import com.dalreria.entity.UtilizatorCreare;
import com.dalreria.entity.UtilizatorResetPassword;
import com.dalreria.entity.UtilizatorSchimbareParola;
import com.dalreria.entity.Version;
import com.dalreria.global.Constants;
import com.dalreria.global.Context;
import com.dalreria.monitoring.Monitoring;
import com.dalreria.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stateless holder of static calls; everything it shares between calls is read from or written to
 * Context and local files.
 */
public class Services {
	
	/**
	 * Path segments appended straight onto ADDRESS or AUTH_ADDRESS, so the full URL is simply base
	 * plus segment plus any query string.
	 */
	public static final String OFERTE 			= "oferte";
	public static final String SALVAREMASURATOARE = "salvaremasuratoare";
	public static final String LOCALITATE 		= "localitate";
	public static final String LOCATION 		= "location";
	public static final String LISTAGEOGRAFIE 	= "listageografie";
	public static final String FURNIZOR_DUPA_MNC = "furnizorDupaMnc";
	public static final String FURNIZOR 		= "furnizor";
	public static final String GETTESTSERVER 	= "gettestserver";
	public static final String HISTORY 			= "history";
	public static final String HISTORYCSV		= "historycsv";
	public static final String GETMASURATOARE 	= "getmasuratoare";
	public static final String HISTORYPROVIDERS	= "historyproviders";
	public static final String FILTERS 			= "filters";
	public static final String HISTORYPDF 		= "historypdf";
	public static final String USERDETAILS		= "userdetails";
	public static final String CREARECONT		= "crearecont";
	public static final String UPDATECONT		= "updatecont";
	public static final String RESETPASSWORD	= "resetpassword";
	public static final String CHANGEPASSWORD	= "changepassword";
	public static final String CONFIRMARECONT	= "confirmarecont";
	public static final String INACTIVARECONT	= "inactivarecont";
	public static final String TOKEN			= "token";
	public static final String EXTEND_TOKEN_VALIDITY = "extendTokenValidity";
	public static final String TRACEROUTE = "traceroute";
	public static final String IPDATA = "ipdata";
	public static final String NOTIFICATION = "savenotification";
	public static final String VERSION = "version";
	

	/**
	 * Used only by getProviders.
	 */
	private static final String LISTAFURNIZORI = "listafurnizori";

	private static final Logger LOG = LogManager.getLogger(Services.class);
	
	/**
	 * Segments are appended with no separator, so these base values must already end with one for
	 * the paths to come out right.
	 */
	private static final String ADDRESS = Constants.servicesUrlGen;
	private static final String AUTH_ADDRESS = Constants.servicesUrlAuth;
	private static final String GUID_ADDRESS = "testtoken";
	
	/**
	 * Returns the whole response body as text, or null when the URL or method is rejected. An
	 * IOException becomes UncheckedIOException, and for HttpURLConnection that includes an error
	 * status, since getInputStream throws on it.
	 */
	private static String getRequest(String urlRest) {
		LOG.trace("GET request: " + urlRest);
		String json = null;
		
		try {
			URL url = new URL (urlRest);
		     HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		     conn.setRequestMethod("GET");
		     conn.setRequestProperty("Accept", "application/json");
		     // The token is read at call time, so a call made before login sends whatever Context
		     // holds then.
		     conn.setRequestProperty("Authorization", "Bearer " + Context.getTokenLogin());

		     json = getJsonResponse(conn.getInputStream());
		     // Reached only when the body was read without error; the catch paths leave the
		     // connection to be released by the library.
		     conn.disconnect();
		} catch (MalformedURLException ex) {
			LOG.debug("Invalid url: " + urlRest, ex);
		} catch (ProtocolException e) {
			LOG.debug("Invalid protocol", e);
		} catch (IOException e) {
			LOG.debug("Cannot get response", e);
			throw new UncheckedIOException("Cannot get response: " + urlRest, e);
		}
		
		return json;
	}

	/**
	 * Same flow as getRequest but keeps the body as raw bytes, for binary downloads such as the
	 * PDF history.
	 */
	private static byte[] getFileRequest(String urlRest) {
		LOG.trace("GET file request: " + urlRest);
		
		byte[] result = null;

		try {
			URL url = new URL (urlRest);
		     HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		     conn.setRequestMethod("GET");
		     conn.setRequestProperty("Accept", "application/json");
		     conn.setRequestProperty("Authorization", "Bearer " + Context.getTokenLogin());

		     result = getByteResponse(conn.getInputStream());
		     conn.disconnect();
		} catch (MalformedURLException ex) {
			LOG.debug("Invalid url: " + urlRest, ex);
		} catch (ProtocolException e) {
			LOG.debug("Invalid protocol", e);
		} catch (IOException e) {
			LOG.debug("Cannot get response", e);
			throw new UncheckedIOException("Cannot get response: " + urlRest, e);
		}
		
		return result;
	}
	/**
	 * Used only by login: the Basic header carries the already encoded credentials and no Bearer
	 * token is sent.
	 */
	private static String getLoginRequest(String urlRest, String auth) {
		LOG.trace("GET login request: " + urlRest);
		String json = null;
		
		try {
			URL url = new URL (urlRest);
		     HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		     conn.setRequestMethod("GET");
		     conn.setRequestProperty("Accept", "application/json");
		     conn.setRequestProperty("Authorization", "Basic " + auth);

		     json = getJsonResponse(conn.getInputStream());
		     conn.disconnect();
		} catch (MalformedURLException ex) {
			LOG.debug("Invalid url: " + urlRest, ex);
		} catch (ProtocolException e) {
			LOG.debug("Invalid protocol", e);
		} catch (IOException e) {
			LOG.debug("Cannot get response", e);
			throw new UncheckedIOException("Cannot get response: " + urlRest, e);
		}
		
		return json;
	}
	
	
	/**
	 * POST variant: writes the payload as UTF-8 JSON before reading the reply; the result and
	 * error handling match getRequest.
	 */
	private static String postRequest(String urlRest, String payload) {
		LOG.trace("POST request: " + urlRest);
		String json = null;
		
		try {
			URL url = new URL(urlRest);
		     HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		     // Must be set before getOutputStream, or the connection refuses to open a request
		     // body.
		     conn.setDoOutput( true );
		     conn.setRequestMethod("POST");
		     conn.setRequestProperty( "Content-Type", "application/json; charset=UTF-8" );

		     conn.setRequestProperty("Authorization", "Bearer " + Context.getTokenLogin());
		     // Closing the stream ends the request body, so the response is only requested after
		     // the full payload has been sent.
		     try (OutputStream os = conn.getOutputStream()) {
				os.write(payload.getBytes("UTF-8"));
				os.flush();
		     }
		     json = getJsonResponse(conn.getInputStream());
		     conn.disconnect();
		} catch (MalformedURLException ex) {
			LOG.debug("Invalid url: " + urlRest, ex);
		} catch (ProtocolException e) {
			LOG.debug("Invalid protocol", e);
		} catch (IOException e) {
			LOG.debug("Cannot get response", e);
			throw new UncheckedIOException("Cannot get response: " + urlRest, e);
		}
		
		return json;
	}
	
	/**
	 * Reads the body line by line and appends a newline after each line. CRLF endings therefore
	 * become LF, an empty body gives "", and Gson turns "" into null.
	 */
	private static String getJsonResponse(InputStream stream) {
		String json = "";
		try (BufferedReader br = new BufferedReader(
					     new InputStreamReader(stream, StandardCharsets.UTF_8))) {
		     String line;
		     
		     while ((line = br.readLine()) != null) {
		        json += line + "\n";
		     }
		} catch (IOException e) {
			// Any read failure is rethrown unchecked, so callers of the request helpers see it as
			// UncheckedIOException too.
			LOG.debug("Cannot read response: ", e);
			throw new UncheckedIOException(e);
		}
		
		return json;
	}

	/**
	 * Copies the stream in chunks of up to 10000 bytes until read reports end of stream. The
	 * stream is left open, and the request helper's disconnect releases it.
	 */
	private static byte[] getByteResponse(InputStream stream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[10000];
		int size;
		
		while ((size = stream.read(buffer)) > 0) {
			baos.write(buffer, 0, size);
		}
		return baos.toByteArray();
	}




	/**
	 * Asks the server for a guid. The guid is kept only when the status is "OK", and it is written
	 * to guid.txt even when null. Every exception, including the unchecked ones from the helpers,
	 * is logged here and the method returns null.
	 */
	public static String getGuid() {
		String result = null;
		
		try {
			String json = getRequest(ADDRESS + GUID_ADDRESS);
			Gson gson = new GsonBuilder().create();
			
			PachetString pachetGuid = gson.fromJson(json, PachetString.class);
			if ("OK".equals(pachetGuid.getStatus())) {
				result = pachetGuid.getResult();
			} 
			// Only saves to a file; Context is not updated here, and the other calls read the guid
			// from Context.
			Util.saveFile("guid.txt", result);
		} catch (Exception e) {
			LOG.error("Cannot get guid", e);
		}
		return result;
	}

	/**
	 * Fetches the provider list from the general base.
	 */
	public static PachetFurnizori getProviders() {
		String json = getRequest(ADDRESS + LISTAFURNIZORI);
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, PachetFurnizori.class);
	}

	public static PachetOferte getOferte(int idFurnizor) {
		// The JSON body is built by string concatenation, so for id 7 the body is {"idfurnizor":
		// 7}.
		String json = postRequest(ADDRESS + OFERTE, "{\"idfurnizor\": " + idFurnizor + "}");
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, PachetOferte.class);
	}

	/**
	 * Sends a measurement and returns the server's save reply.
	 */
	public static PachetSalvareMasuratoare salvareMasuratoare(MasuratoareSalvare masuratoare) {
		Gson gson = new GsonBuilder().create();
		// Changes the caller's object: the current guid from Context is stamped on it before it is
		// serialized.
		masuratoare.setGuid(Context.getGuid());
		String jsonMasuratoare = gson.toJson(masuratoare);
		String json = postRequest(ADDRESS + SALVAREMASURATOARE, jsonMasuratoare);
		return gson.fromJson(json, PachetSalvareMasuratoare.class);
	}

	/**
	 * Looks up a locality from coordinates.
	 */
	public static PachetLocalitate getLocalitate(Double lat, Double lon) {
		StringBuilder url = new StringBuilder(ADDRESS + LOCALITATE + "?");
		// Coordinates are added only as a pair. For lat 44.4 and lon 26.1 the URL ends
		// "?lat=44.4&lon=26.1"; if either one is null it ends in a bare "?".
		if (lat != null && lon != null) {
			url.append("lat=" + lat + "&lon=" + lon);
		}
		String json = getRequest(url.toString());
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, PachetLocalitate.class);
	}

	public static PachetGeografie getGeografie(int idParinte) {
		String json = getRequest(ADDRESS + LISTAGEOGRAFIE + "?idparinte=" + idParinte);
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, PachetGeografie.class);
	}

	public static PachetFurnizor furnizorDupaMnc(String mnc) {
		// The mnc value is concatenated as is, without URL encoding.
		String json = getRequest(ADDRESS + FURNIZOR_DUPA_MNC + "?mnc=" + mnc);
		Gson gson = new GsonBuilder().create();
		
		return gson.fromJson(json, PachetFurnizor.class);
	}

	/**
	 * Sends no parameters, so the provider is whatever the server derives from the incoming
	 * request.
	 */
	public static PachetFurnizor furnizorDupaIp() {
		String json = getRequest(ADDRESS + FURNIZOR);
		Gson gson = new GsonBuilder().create();
		
		return gson.fromJson(json, PachetFurnizor.class);
	}

	public static PachetSnmp serverSnmp() {
		String json = getRequest(ADDRESS + GETTESTSERVER);
		Gson gson = new GsonBuilder().create();
		
		return gson.fromJson(json, PachetSnmp.class);
	}

	public static PachetIstoric istoricGuid() {
		// Anonymous history keyed by the Context guid, capped at 300 results.
		String json = getRequest(ADDRESS + HISTORY + "?guid=" + Context.getGuid() + "&resultLimit=300");
		Gson gson = new GsonBuilder().create();
		
		return gson.fromJson(json, PachetIstoric.class);
	}

	public static PachetIstoricCsv istoricGuidCsv() {
		String json = getRequest(ADDRESS + HISTORYCSV + "?guid=" + Context.getGuid());
		Gson gson = new GsonBuilder().create();
		
		return gson.fromJson(json, PachetIstoricCsv.class);
	}

	public static PachetMasuratoare getMasuratoare(Integer id) {
		String json = getRequest(ADDRESS + GETMASURATOARE + "?id=" + id);
		Gson gson = new GsonBuilder().create();
		
		return gson.fromJson(json, PachetMasuratoare.class);
	}

	public static PachetFurnizori furnizoriIstoricAuth(String tip) {
		// Uses the authenticated base but still passes the guid, together with the type filter.
		String json = getRequest(AUTH_ADDRESS + HISTORYPROVIDERS + "?guid=" + Context.getGuid() + "&type=" + tip);
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, PachetFurnizori.class);
	}
	
	// Prepends an "all offers" entry to each provider and an "all providers" entry to the list
	public static PachetFiltreIstoric getFiltreIstoricAuth(String tip) {
		// Each provider's offer list gets an "all offers" entry with id 0 at index 0. For example,
		// [A{o1,o2}] becomes [All{all offers}, A{all offers,o1,o2}]. The lists Gson built are
		// changed in place.
		PachetFiltreIstoric filtre = filtreIstoricAuth(tip);
		FiltreIstoric filtreIstoric = filtre.getResult();
		List<IstoricProvider> furnizori = filtreIstoric.getProviders();
		for (IstoricProvider ff : furnizori) {
			List<IstoricOferta> oferte = ff.getOffers();
			IstoricOferta o = new IstoricOferta();
			o.setId(0);
			o.setName("Toate ofertele");
			oferte.add(0, o);
		}
		// The synthetic provider uses id 0, the same marker value as the "all offers" entries, and
		// is given its own one-entry list.
		IstoricProvider f = new IstoricProvider(0);
		IstoricOferta o = new IstoricOferta();
		o.setId(0);
		o.setName("Toate ofertele");
		List<IstoricOferta> oferte = new ArrayList<IstoricOferta>();
		oferte.add(0, o);

		f.setOffers(oferte);
		f.setName("Toti furnizorii");
		
		// Inserted after the loop so the new provider does not receive a second "all offers"
		// entry.
		filtreIstoric.getProviders().add(0, f);
		return filtre;
	}
	
	/**
	 * Raw filters as the server returns them, without the synthetic "all" entries.
	 */
	public static PachetFiltreIstoric filtreIstoricAuth(String tip) {
		String json = getRequest(AUTH_ADDRESS + FILTERS + "?type=" + tip);
		Gson gson = new GsonBuilder().create();
		
		return gson.fromJson(json, PachetFiltreIstoric.class);
	}

	/**
	 * Three cases. If logged in with selectie set, the caller's filter is used. If logged in
	 * without it, a fresh filter carrying only the provider type is used. If not logged in, the
	 * guid-only endpoint is used.
	 */
	public static byte[] istoricPdf(IstoricFiltru filtru, boolean selectie) {
		if (Context.getTokenLogin() != null) {
			if (selectie) {
				return istoricAuthPdf(filtru);
			} else {
				String providerType = filtru.getProviderType();
				IstoricFiltru filtruToate = new IstoricFiltru();
				filtruToate.setProviderType(providerType);
				return istoricAuthPdf(filtruToate);
			}
		}
		return istoricGuidPdf();
	}

	public static byte[] istoricAuthPdf(IstoricFiltru filtru) {
		// The guid parameter is appended with "&" directly after whatever getConditieUrl returns.
		String adresa = AUTH_ADDRESS + HISTORYPDF + filtru.getConditieUrl() + "&guid=" + Context.getGuid();
		
		return getFileRequest(adresa);
	}

	public static byte[] istoricGuidPdf() {
		// Anonymous PDF export keyed only by the Context guid.
		return getFileRequest(ADDRESS + HISTORYPDF + "?guid=" + Context.getGuid());
	}


	/**
	 * Same three-way choice as istoricPdf, applied to the CSV export.
	 */
	public static PachetIstoricCsv istoricCsv(IstoricFiltru filtru, boolean selectie) {
		if (Context.getTokenLogin() != null) {
			if (selectie) {
				return istoricAuthCsv(filtru);
			} else {
				String providerType = filtru.getProviderType();
				IstoricFiltru filtruToate = new IstoricFiltru();
				filtruToate.setProviderType(providerType);
				return istoricAuthCsv(filtruToate);
			}
		}
		return istoricGuidCsv();
	}

	public static PachetIstoricCsv istoricAuthCsv(IstoricFiltru filtru) {
		String adresa = AUTH_ADDRESS + HISTORYCSV + filtru.getConditieUrl() + "&guid=" + Context.getGuid();
		
		String json = getRequest(adresa);
		
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(json, PachetIstoricCsv.class);
	}


	public static PachetIstoric istoricAuth(IstoricFiltru filtru) {
		// Filtered authenticated history, capped at 300 results; unlike the CSV and PDF exports,
		// no guid is added.
		String adresa = AUTH_ADDRESS + HISTORY + filtru.getConditieUrl() + "&resultLimit=300";
		
		String json = getRequest(adresa);
		
		Gson gson = new GsonBuilder().create();
		PachetIstoric pachetIstoric = gson.fromJson(json, PachetIstoric.class);
		// Only for an "OK" reply, the string "Toate" is placed at index 0 of each option list that
		// is present, to act as the "all" choice. Absent lists are left null.
		if ("OK".equals(pachetIstoric.getStatus())) {
			if (pachetIstoric.getResult().getApps() != null) {
				pachetIstoric.getResult().getApps().add(0, "Toate");
			}
			if (pachetIstoric.getResult().getDevices() != null) {
				pachetIstoric.getResult().getDevices().add(0, "Toate");
			}
			if (pachetIstoric.getResult().getConnections() != null) {
				pachetIstoric.getResult().getConnections().add(0, "Toate");
			}
		}
		return pachetIstoric;
	}


	/**
	 * Fetches the profile with the current token and copies the returned name and email fields
	 * into Context.
	 */
	public static PachetInfoUtilizator detaliiUtilizator() {
		String adresa = AUTH_ADDRESS + USERDETAILS;
		
		String json = getRequest(adresa);
		
		Gson gson = new GsonBuilder().create();
		PachetInfoUtilizator utilizator = gson.fromJson(json, PachetInfoUtilizator.class);
		
		Context.setFirstName(utilizator.getResult().getNume());
		Context.setLastName(utilizator.getResult().getPrenume());
		Context.setEmail(utilizator.getResult().getEmail());
		
		return utilizator;
	}

	/**
	 * Account creation goes to the general base, since no login exists yet.
	 */
	public static PachetRaspunsGeneric crearecont(UtilizatorCreare utilizator) {

		Gson gson = new GsonBuilder().create();
		String jsonUtilizator = gson.toJson(utilizator);

		String json = postRequest(ADDRESS + CREARECONT, jsonUtilizator);
		return gson.fromJson(json, PachetRaspunsGeneric.class);
	}
	public static PachetRaspunsGeneric salveazaInfoUtilizator(UtilizatorCreare utilizator) {

		Gson gson = new GsonBuilder().create();
		String jsonUtilizator = gson.toJson(utilizator);

		// Profile updates go to the authenticated base and so rely on the stored token.
		String json = postRequest(AUTH_ADDRESS + UPDATECONT, jsonUtilizator);
		return gson.fromJson(json, PachetRaspunsGeneric.class);
	}

	public static PachetRaspunsGeneric resetpassword(String email) {
		Gson gson = new GsonBuilder().create();
		// The email is wrapped in its request object so Gson produces the JSON field the endpoint
		// expects.
		UtilizatorResetPassword reset = new UtilizatorResetPassword();
		reset.setEmail(email);
		String jsonReset = gson.toJson(reset);

		String json = postRequest(ADDRESS + RESETPASSWORD, jsonReset);
		return gson.fromJson(json, PachetRaspunsGeneric.class);		
	}

	public static PachetRaspunsGeneric changepassword(UtilizatorSchimbareParola utilizator) {

		Gson gson = new GsonBuilder().create();
		String jsonUtilizator = gson.toJson(utilizator);

		String json = postRequest(AUTH_ADDRESS + CHANGEPASSWORD, jsonUtilizator);

		return gson.fromJson(json, PachetRaspunsGeneric.class);		
	}

	public static PachetRaspunsGeneric confirmarecont(String key) {

		// The confirmation key is appended without URL encoding.
		String json = getRequest(ADDRESS + CONFIRMARECONT + "?key=" + key);
		Gson gson = new GsonBuilder().create();

		return gson.fromJson(json, PachetRaspunsGeneric.class);		
	}
	public static PachetRaspunsGeneric inactivarecont() {

		String json = getRequest(AUTH_ADDRESS + INACTIVARECONT);
		Gson gson = new GsonBuilder().create();

		return gson.fromJson(json, PachetRaspunsGeneric.class);		
	}
	
	/**
	 * Encodes "user:password" in Base64 for the Basic header. Both the byte conversion and the
	 * String construction use the platform default charset. Login counts as successful only when
	 * the reply holds a non-null token.
	 */
	public static PachetLogin login(String user, String password) {
		String auth = user + ":" + password;
		byte[] encodedBytes = Base64.getEncoder().encode(auth.getBytes());

		auth = new String(encodedBytes);
		String json = getLoginRequest(ADDRESS + TOKEN, auth);
		
		Gson gson = new GsonBuilder().create();
		PachetLogin pachetLogin = gson.fromJson(json, PachetLogin.class);
		if (pachetLogin.getResult() != null && pachetLogin.getResult().getToken() != null) {
			
			// The complexity check only triggers an advisory message and never stops the login.
			if (!com.dalreria.entity.Util.parolaComplexa(password)){
				DalreriaUtil.mesaj("Pentru sporirea securit\u0103\u021bii contului dumneavoastr\u0103, \nv\u0103 recomand\u0103m schimbarea parolei. \nParola trebuie sa aib\u0103 o lungime minim\u0103 de 12 caractere \n\u0219i s\u0103 con\u021bina, cel putin, trei din urm\u0103toarele categorii - \nlitere mici, litere mari, cifre sau simboluri speciale: '-!\"#$%&()*,./:;?@[]^_`{|}~+<=>");
			}
			// The token must be stored before detaliiUtilizator runs, because that call's Bearer
			// header reads it from Context. It is also written to token.txt.
			Context.setTokenLogin(pachetLogin.getResult().getToken());
			Util.saveFile("token.txt", Context.getTokenLogin());
			detaliiUtilizator();
		}
		return pachetLogin; 
	}
	
	/**
	 * Asks the server to extend the current token and returns the server's boolean result.
	 */
	public static boolean extendTokenValidity() {
		String adresa = AUTH_ADDRESS + EXTEND_TOKEN_VALIDITY;
		
		String json = getRequest(adresa);
		
		Gson gson = new GsonBuilder().create();
		PachetExtendTokenValidity extendToken = gson.fromJson(json, PachetExtendTokenValidity.class);
		
		return extendToken.getResult();
	}

	/**
	 * Fetches traceroute data.
	 */
	public static PachetTraceRoute getTraceroute() {
		String json = getRequest(ADDRESS + TRACEROUTE);
		Gson gson = new GsonBuilder().create();
		
		return gson.fromJson(json, PachetTraceRoute.class);
	}

	/**
	 * Unwraps the package and returns only its inner IP data.
	 */
	public static IpData getIp() {
		String address = ADDRESS + IPDATA;
		String json = getRequest(address);
		Gson gson = new GsonBuilder().create();
		PachetIp ipData = gson.fromJson(json, PachetIp.class);
		return ipData.getResult();
	}

	/**
	 * Saves the monitoring setup as JSON to a local file; nothing is sent to the server.
	 */
	public static void salvareTestareAutomata(Monitoring monitor) {
		Gson gson = new GsonBuilder().create();
		String jsonTestare = gson.toJson(monitor);
		Util.saveFile("monitorizare.json", jsonTestare);
	}

	/**
	 * Returns null when Util yields no content for the file, otherwise the monitoring setup read
	 * back from the file.
	 */
	public static Monitoring incarcaTestareAutomata() {
		String json = Util.getFileContents("monitorizare.json");
		if (json == null) {
			return null;
		}
		Gson gson = new GsonBuilder().create();
		
		return  gson.fromJson(json, Monitoring.class);
	}

	public static void rating(Integer id, float rating) {
		String url = ADDRESS + "rating?id=" + id + "&rating=" + rating;
		// The guid is sent only when one is known. The reply body is read but discarded.
		if (Context.getGuid() != null) {
			url += "&guid=" + Context.getGuid();
		}
		getRequest(url);
	}

	/**
	 * Posts a notification to the authenticated base and returns the save reply.
	 */
	public static PachetSalvareNotificare saveNotification(Notification notification) {

		String url = AUTH_ADDRESS + NOTIFICATION;
		
		Gson gson = new GsonBuilder().create();

		String jsonNotification = gson.toJson(notification);
		String json = postRequest(url, jsonNotification);
		return gson.fromJson(json, PachetSalvareNotificare.class);
	}

	/**
	 * Keeps only entries whose module is exactly "Desktop" and parses the first one's version, so
	 * "2.5" gives 2.5f. Float.parseFloat throws NumberFormatException for a non-numeric string.
	 * With no match, the method returns null.
	 */
	public static Float getVersion() {
		String address = ADDRESS + VERSION;
		String json = getRequest(address);
		Gson gson = new GsonBuilder().create();
		PachetVersion versionPackage = gson.fromJson(json, PachetVersion.class);
		List<Version> versionList = versionPackage.getResult()
			.stream()
			.filter(version -> "Desktop".equals(version.getModule()))
			.collect(Collectors.toList());
		if (versionList.size() > 0) {
			return Float.parseFloat(versionList.get(0).getVersion());
		}
		return null;
	}
}
