/*
 * Works out the Windows release once, when the class is first initialised, and caches it for
 * getOSName. detectVersion runs the "ver" command, reads the "[Version a.b.c.d]" text, maps the
 * first two parts to a release name, takes the build from the third part, and gets the
 * architecture from wmic or the PROCESSOR_ARCHITECTURE variable. If detection throws, the static
 * block stores all-"Unknown" details and uses the JVM's os.name property instead. Fields that the
 * output does not match stay null.
 */
package com.dalreria.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WindowsVersionDetector {

    /**
     * Set only by the static initialiser, so it holds a value as soon as the class is usable.
     */
    static WindowsVersion winVer;

    /**
     * Immutable holder; toString gives text such as "Windows 10 (Version 10.0.19045.3570, Build
     * 19045, 64-bit)".
     */
    public static class WindowsVersion {
        private final String name;
        private final String version;
        private final String build;
        private final String architecture;

        public WindowsVersion(String name, String version, String build, String architecture) {
            this.name = name;
            this.version = version;
            this.build = build;
            this.architecture = architecture;
        }

        @Override
        public String toString() {
            return String.format("Windows %s (Version %s, Build %s, %s)",
                    name, version, build, architecture);
        }

        public String getName() { return name; }
        public String getVersion() { return version; }
        public String getBuild() { return build; }
        public String getArchitecture() { return architecture; }
    }

    /**
     * Reads all of standard output before waitFor and ignores the exit code and standard error;
     * the trailing newline is trimmed, and every exception reaches the caller.
     */
    private static String executeCommand(String command) throws Exception {
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        StringBuilder output = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            output.append(line).append("\n");
        }
        reader.close();
        process.waitFor();
        return output.toString().trim();
    }

    public static WindowsVersion detectVersion() throws Exception {
        String name = null;
        String version = null;
        String build = null;
        String architecture = null;

        // Incearca mai intai 'ver' direct, apoi 'cmd /c ver'
        String verOutput;
        // Only an IOException from starting the process triggers the cmd fallback, since ver is a
        // built-in of cmd; an exception from the fallback itself leaves this method.
        try {
            verOutput = executeCommand("ver");
        } catch (IOException e) {
            // Daca da eroare, incearca cu cmd /c
            verOutput = executeCommand("cmd /c ver");
        }

        // From "Microsoft Windows [Version 10.0.19045.3570]" this captures "10.0.19045.3570"; with
        // no match, name, version and build stay null.
        Pattern verPattern = Pattern.compile("\\[Version ([\\d.]+)\\]");
        Matcher verMatcher = verPattern.matcher(verOutput);

        if (verMatcher.find()) {
            version = verMatcher.group(1);
            // The third part is taken only when a dot follows it: "10.0.19045.3570" gives "19045",
            // while "6.1.7601" gives no build.
            Pattern buildPattern = Pattern.compile("\\d+\\.\\d+\\.(\\d+)\\.");
            Matcher buildMatcher = buildPattern.matcher(version);
            if (buildMatcher.find()) {
                build = buildMatcher.group(1);
            }

            // Cuts at the second dot, so "10.0.19045.3570" gives "10.0"; a version with fewer than
            // two dots makes substring throw StringIndexOutOfBoundsException, which reaches the
            // static block.
            String majorVersion = version.substring(0, version.indexOf(".",
                    version.indexOf(".") + 1));
            switch (majorVersion) {
                case "5.1":
                    name = "XP";
                    break;
                case "5.2":
                    name = "Server 2003/XP x64";
                    break;
                case "6.0":
                    name = "Vista";
                    break;
                case "6.1":
                    name = "7";
                    break;
                case "6.2":
                    name = "8";
                    break;
                case "6.3":
                    name = "8.1";
                    break;
                case "10":
                case "10.0":
                    // The build decides between 10 and 11 under the shared 10.0 version: 22631
                    // maps to "11" and 19045 to "10".
                    if (build != null && Integer.parseInt(build) >= 22000) {
                        name = "11";
                    } else {
                        name = "10";
                    }
                    break;
                default:
                    name = "Unknown";
            }
        }

        // Detectare arhitectura
        try {
            String archOutput = executeCommand("wmic os get osarchitecture");
            // The wmic output is a header line followed by the value, e.g. "OSArchitecture" then
            // "64-bit"; the trim removes any trailing carriage return.
            String[] archLines = archOutput.split("\n");
            if (archLines.length > 1) {
                architecture = archLines[1].trim();
            }
        } catch (Exception e) {
            try {
                // A missing variable returns null and the NullPointerException from contains leads
                // to "Unknown"; a value such as "AMD64" gives "64-bit".
                String archOutput = System.getenv("PROCESSOR_ARCHITECTURE");
                architecture = archOutput.contains("64") ? "64-bit" : "32-bit";
            } catch (Exception ex) {
                architecture = "Unknown";
            }
        }
        return new WindowsVersion(name, version, build, architecture);

    }

    /**
     * Cached OS label that getOSName returns, set once in the static block below.
     */
    static String windowsVersion;

    static {
        // Runs once at class initialisation and reports progress on standard output; any
        // exception, including one from a missing command, switches to the Unknown details and the
        // os.name property.
        try {

            System.out.println("Try detecting Windows version...");
            winVer=detectVersion();
            System.out.println("Detected Windows version: " + winVer);
            windowsVersion = "Windows " + winVer.getName();
        } catch(Exception e){
            e.printStackTrace();
            winVer= new WindowsVersion("Unknown", "Unknown", "Unknown", "Unknown");
            windowsVersion = System.getProperty("os.name");
        }
    }

    /**
     * Never re-detects; it returns whatever the static block stored.
     */
    public static String getOSName(){
        return windowsVersion;
    }

}
