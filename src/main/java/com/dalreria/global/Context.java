/*
 * Keeps process-wide static state: the login token, the user's names and email, the accepted-terms
 * flag, the guid, and the single Monitoring instance with its monitoring flag. Login state comes
 * from the user's names, not from the token. Several values are cached in memory and persisted
 * through the Util file helpers. The monitor field is null until loadPreviousMonitor or
 * startNewMonitor runs, so the subscribe, unsubscribe and test-count methods must only be called
 * after one of them.
 */
package com.dalreria.global;

import com.dalreria.entity.Furnizor;
import com.dalreria.entity.MonitorListener;
import com.dalreria.entity.Oferta;
import com.dalreria.entity.ParametriTestAutomat;
import com.dalreria.monitoring.Monitoring;
import com.dalreria.services.Services;
import com.dalreria.util.Util;
import com.dalreria.util.WindowsVersionDetector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Context {
	
	public static final String GUID_FILE_NAME = "guid.txt";
	public static final String TOKEN_FILE_NAME = "token.txt";
	public static final String MONITORIZARE_FILE_NAME = "monitorizare.json";
	
	private static final Logger LOG = LogManager.getLogger(Context.class);
	
	private static final String TERMS_AND_CONDITIONS_FILE_NAME = "termeni";
	private static final String ACCEPTED_TERMS_VALUE = "OK";
	
	private static String tokenLogin;
	private static boolean acceptedTermsAndConditions;
	private static String guid;
	
    private static String sessionUser;
    private static String firstName;
	private static String lastName;
	private static String email;
	
    private static boolean monitoring;
    private static boolean testing;
    
    private static Monitoring monitor;
    
    /**
     * Resumes a saved monitor only if it was running and a user is logged in; otherwise it marks
     * it stopped. scheduleNextTest blocks until the plan ends, so it runs on its own thread. On
     * any failure the monitoring file is deleted.
     */
    public static void loadPreviousMonitor() {
		try {
			monitor = Services.incarcaTestareAutomata();
			if (monitor == null) {
				monitor = new Monitoring();
				monitoring = false;
			} else {
				if (monitor.isRunning() && isLoggedIn()) {
					monitoring = true;
					new Thread (() -> monitor.scheduleNextTest()).start();
				} else {
					monitor.setRunning(false);
					monitor.stop();
				}
			}
		} catch (Exception e) {
			LOG.debug("Cannot load previous monitoring", e);
			Util.deleteFile(Context.MONITORIZARE_FILE_NAME);
		}
    }
    
    /**
     * Replaces any current monitor. The provider and offer are set before planning because
     * createPlanedTests copies the provider into each test; planning and the blocking loop run on
     * a new thread.
     */
    public static void startNewMonitor(ParametriTestAutomat param, Furnizor furnizor, Oferta oferta) {
    	monitor = new Monitoring();
    	monitor.setInitialProvider(furnizor);
    	monitor.setInitialOffer(oferta);
    	monitoring = true;
    	new Thread (() -> monitor.planExecutionAndStart(param)).start();
    }
    
    /**
     * monitor.stop is skipped when the flag is already false, but the flag is always cleared.
     */
    public static void cancelMonitoring() {
    	if (monitoring) {
    		monitor.stop();
    	}
    	monitoring = false;
    	LOG.debug("Monitoring was stopped");
    }
    
    public static void subscribeToMonitorNotifications(MonitorListener listener) {
    	LOG.debug("subscribe " + listener.getClass());
    	monitor.addListener(listener);
    }
    
    public static void unsubscribeFromMonitorNotifications(MonitorListener listener) {
    	LOG.debug("unsubscribe " + listener.getClass());
    	monitor.removeListener(listener);
    }
    
    public static Integer getTotalMonitoringTestNumber() {
    	return monitor.getTotalTestNumber();
    }
    
    /**
     * Depends only on sessionUser, which setSessionUser derives from the names, so a stored token
     * alone does not count as logged in.
     */
    public static boolean isLoggedIn() {
    	if (sessionUser != null) {
    		return true;
    	} else {
    		return false;
    	}
    }
	
	public static void acceptTerms() {
		acceptedTermsAndConditions = true;
		Util.saveFile(TERMS_AND_CONDITIONS_FILE_NAME, ACCEPTED_TERMS_VALUE);
	}
	
	/**
	 * The terms file is read only while the flag is false; nothing here sets it back to false.
	 */
	public static boolean hasAcceptedTermsAndConditions() {
		if (! acceptedTermsAndConditions) {
			checkTermsAndConditions();
		}
		return acceptedTermsAndConditions;
	}
	
	public static void checkTermsAndConditions() {
		String terms = Util.getFileContents(TERMS_AND_CONDITIONS_FILE_NAME);
		// On a match, acceptTerms writes the same value back to the file.
		if (ACCEPTED_TERMS_VALUE.equals(terms)) {
			acceptTerms();
		}
	}
	
	/**
	 * Lookup order is memory, then the guid file, then the services call. If both return null,
	 * guid stays null and the next call tries again.
	 */
	public static String getGuid() {
		if (guid != null) {
			return guid;
		}
		guid = Util.getFileContents(GUID_FILE_NAME);
		if (guid == null) {
			guid = Services.getGuid();
		}
		return guid;
	}
	
	public static void setGuid(String guid) {
		Context.guid = guid;
	}
	
	public static void initToken() {
		try {
			// The token is stored before the user-details request. If the read or the request
			// throws, the token is cleared and its file deleted.
			String token = Util.getFileContents(TOKEN_FILE_NAME);
			tokenLogin = token;
			Services.detaliiUtilizator();
		} catch (Exception e) {
			LOG.debug("Cannot get previous login", e);
			Util.deleteFile(Context.TOKEN_FILE_NAME);
			tokenLogin = null;
		}
	}
	
	/**
	 * Clearing both names makes sessionUser null, so isLoggedIn returns false afterwards.
	 */
	public static void logout() {
		try {
			setTokenLogin(null);
			setLastName(null);
			setFirstName(null);
			setEmail(null);
			Util.deleteFile(TOKEN_FILE_NAME);
		} catch (Exception e) {
			LOG.debug("Error logging out", e);
		}
	}

	/**
	 * A null OS name counts as empty and gives false. The match is a case-insensitive search for
	 * "mac" anywhere in the name.
	 */
	public static boolean isMacOs() {
		String so = WindowsVersionDetector.getOSName();
		if (so == null) {
			so = "";
		}
		if (so.toLowerCase().contains("mac")) {
			return true;
		} else {
			return false;
		}
    }

	public static String getTokenLogin() {
		return tokenLogin;
	}

	public static void setTokenLogin(String tokenLogin) {
		Context.tokenLogin = tokenLogin;
	}

	public static String getSessionUser() {
		return sessionUser;
	}

	/**
	 * If either name is set, the result is lastName, a space, then firstName, and a missing part
	 * appears as the text null. For example, lastName Pop with no first name gives "Pop null".
	 */
	public static void setSessionUser() {
		if (firstName == null && lastName == null) {
			sessionUser = null;
		} else {
			sessionUser = lastName + " " + firstName;
		}
	}

	public static boolean isMonitoring() {
		return monitoring;
	}

	public static void setMonitoring(boolean monitoring) {
		Context.monitoring = monitoring;
	}

	public static boolean isTesting() {
		return testing;
	}

	public static void setTesting(boolean testing) {
		Context.testing = testing;
	}

	public static String getFirstName() {
		return firstName;
	}

	public static void setFirstName(String firstName) {
		Context.firstName = firstName;
		Context.setSessionUser();
	}

	public static String getLastName() {
		return lastName;
	}

	public static void setLastName(String lastName) {
		Context.lastName = lastName;
		Context.setSessionUser();
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		Context.email = email;
	}

	public static Monitoring getMonitor() {
		return monitor;
	}
	
}
