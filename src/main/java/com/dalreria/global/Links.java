/*
 * Holds the web addresses the app opens. Every one except ANCOM_HOME is built by appending a path
 * to DALRERIA_HOME, so changing that base moves them all.
 */
package com.dalreria.global;

public class Links {
	
	public static final String ANCOM_HOME = "http://www.regulator.example";
	public static final String DALRERIA_HOME = "https://www.speedtest.example";
	public static final String ABOUT = DALRERIA_HOME + "/about";
	public static final String STATISTICS = DALRERIA_HOME + "/statistics/fix";
	public static final String TERMS = DALRERIA_HOME + "/terms.html";
	public static final String MAP = DALRERIA_HOME + "/map/fix";
	public static final String CONTACT = DALRERIA_HOME + "/contact";
	
    public static final String DALRERIA_DESKTOP_DOWNLOAD = DALRERIA_HOME + "/software/Dalreria.exe";
	
}
