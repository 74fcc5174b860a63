/*
 * Holds shared string labels for platforms, connection types, device kinds and provider kinds. It
 * also holds mutable static ports and service URLs that other code fills in at run time.
 */
package com.dalreria.global;

public class Constants {

	public static final Float VERSION = 1.5F;
	
    public static final String TOATE = "Toate";
    
    public static final String MODUL_WEB = "Web";
    public static final String MODUL_ANDROID = "Android";
    public static final String MODUL_IOS = "iOS";
    public static final String MODUL_WINDOWS_PHONE = "Windows Phone";
    public static final String MODUL_DESKTOP = "Desktop";
    
    public static final String CONEXIUNE_WIRED = "Cablu";
    public static final String CONEXIUNE_WIFI = "WiFi";
    public static final String CONEXIUNE_CELLULAR = "Cellular";
    public static final String CONEXIUNE_2G = "2G";
    public static final String CONEXIUNE_25G = "2.5G";
    public static final String CONEXIUNE_3G = "3G";
    public static final String CONEXIUNE_35G = "3.5G";
    public static final String CONEXIUNE_4G = "4G";
    public static final String CONEXIUNE_45G = "4.5G";
    
    public static final String DISPOZITIV_MOBIL = "Mobil";
    public static final String DISPOZITIV_CALCULATOR = "Calculator";
    
    public static final String TIP_FURNIZOR_FIX = "Fix";
    /**
     * Same text as DISPOZITIV_MOBIL, so comparing strings cannot tell a provider-type value from a
     * device value.
     */
    public static final String TIP_FURNIZOR_MOBIL = "Mobil";
    
    public static final String TOATE_OFERTELE = "Toate ofertele";
    public static final String TOTI_FURNIZORII = "Toti furnizorii";
    
    /**
     * These are not final and get no value here, so the ports and both service URLs stay null
     * until some code assigns them.
     */
    public static Integer testPort;
    public static Integer udpPort;
    
    public static String servicesUrlGen;
    public static String servicesUrlAuth;
    
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

}
