/*
 * Gathers desktop-side helpers that the rest of the program calls statically. File helpers read
 * and write UTF-8 files in one directory under the user's home. Other helpers open links, format a
 * MAC address, centre a popup over its owner stage, and judge whether device load could have
 * skewed a speed measurement. OS and connection-type checks use cached OS detection and the list
 * of network interfaces, and they fall back to defaults rather than throw.
 */
package com.dalreria.util;

import com.dalreria.entity.FactoriInfluenta;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.util.Collections;
import java.util.Enumeration;

import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Util {

    private static final Logger LOG = LogManager.getLogger(Util.class);

    private static final String HOME_DIR = System.getProperty("user.home");
    private static final String APP_DIR = ".dalreria";
    /**
     * Every file name given to the helpers below is resolved inside this directory.
     */
    private static final String FULL_APP_DIR = HOME_DIR + File.separator + APP_DIR;


    /**
     * Returns true only once the whole write has finished; any failure is logged and yields false.
     */
    public static Boolean saveFile(String fileName, String content) {
        Boolean result= false ;
        try {

            File dir = new File(FULL_APP_DIR);
            if(!dir.exists()) {
                // The result of mkdirs is not checked; if the directory still cannot be made, the
                // write below throws and is caught.
                dir.mkdirs();
            }
            File file = new File(FULL_APP_DIR + File.separator + fileName);
            FileUtils.write( file, content, "utf8" );
            result = true;
        } catch (Exception e) {
            LOG.debug("Could not create/write file: " + fileName, e);
        }
        return  result;
    }

    public static String getFileContents(String fileName) {

        // Stays null when the file is missing or unreadable, so callers must handle null.
        String content = null;
        try {
            File file = new File(FULL_APP_DIR + File.separator + fileName);
            content = FileUtils.readFileToString( file, "utf8" );
        } catch (IOException e) {
            LOG.debug("Cannot read file: " + fileName, e);
        }
        return content;
    }

    public static boolean deleteFile(String fileName) {
        try {
            File file = new File(FULL_APP_DIR + File.separator + fileName);
            // File.delete returns false rather than throwing when the file does not exist.
            return file.delete();
        } catch (Exception e) {
            LOG.debug("Cannot delete file: " + fileName, e);
            return false;
        }
    }

    public static void openPage(String link){
        try {
            if (Desktop.isDesktopSupported()) {
                // Without desktop support, the link is passed to an "explorer" command instead;
                // failures in either path are only logged.
                Desktop.getDesktop().browse(new URI(link));
            } else {
                Runtime r = Runtime.getRuntime();
                r.exec("explorer " + link);
            }
        }catch(Exception e){
            LOG.debug("explorer "+link+" faced an error", e);
        }
    }

    public static String getMacAddress(InetAddress ip) {
        String address = "NA";
        try {
            // getByInetAddress can return null and getHardwareAddress can return null; either way
            // the NullPointerException is caught and "NA" is returned.
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);

            byte[] mac = network.getHardwareAddress();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // Each byte becomes two uppercase hex digits, and negative bytes print unsigned
                // (-1 prints as "FF"), joined by hyphens, e.g. "00-1A-2B-3C-4D-5E".
                sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            }
            address = sb.toString();
            return address;
        } catch (Exception e) {
            // no interface or hardware address available: keep "NA"
            return address;
        }
    }

    /**
     * Places the popup's centre on the stage's centre, so the popup's width and height must
     * already be set; for a stage at x=100 with width 800, a popup 200 wide gets x=400.
     */
    public static void computePopupPosition(Stage stage, Stage popup){
        double centerXPosition = stage.getX() +  stage.getWidth() / 2d;
        double centerYPosition = stage.getY()  + stage.getHeight()/ 2d;

        double x = (centerXPosition - popup.getWidth()/2d);
        double y = (centerYPosition - popup.getHeight()/2d);

        popup.setX(x);
        popup.setY(y);
    }

    public static String isInfluencedMeasurement(FactoriInfluenta factoriInfluenta, Long downloadSpeed, Long uploadSpeed) {
        // The speed is cut to thousands by long division before use: 50000000 becomes 50000, and a
        // pre-measurement traffic of 3000 then gives 6 percent; speeds below 1000 divide by zero
        // in floating point, giving Infinity or NaN rather than an exception.
        Double downloadTrafficPercent = (factoriInfluenta.getTraficDownloadPreMasurare() * 100.0) / (downloadSpeed / 1000);
        Double uploadTrafficPercent = (factoriInfluenta.getTraficUploadPreMasurare() * 100.0) / (uploadSpeed / 1000);
        Boolean chargeStatus = false;
        // A battery below 20 counts against the measurement only while the device is not charging.
        if (factoriInfluenta.getNivelBateriePreMasurare() < 20 && factoriInfluenta.isCharging() == false) {
            chargeStatus = true;
        }
        // Returns "F" if any factor crosses its threshold (processor load above 0.60, free memory
        // below 500000000, low battery, or traffic above 5 percent), otherwise "T".
        return (factoriInfluenta.getIncarcareProcesorMasurare() > 0.60 || factoriInfluenta.getMemorieLiberaPreMasurare() < 500000000 ||
                chargeStatus == true || uploadTrafficPercent > 5 ||
                downloadTrafficPercent > 5) ? "F" : "T";
    }

    public static boolean isMacOs() {
        // The cached name is "Windows ..." when detection succeeded and otherwise the os.name
        // property, so the case-insensitive "mac" match relies on the fallback.
        String so = WindowsVersionDetector.getOSName();
        if (so == null) {
            so = "";
        }
        if (so.toLowerCase().contains("mac")) {
            return true;
        }
        return false;
    }

    public static String getConnectionType() {

        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();

            // Interfaces are checked in enumeration order, and the first one that is classified
            // decides the result.
            for (NetworkInterface netint : Collections.list(nets)) {
                 String type =getNetworkType(netint);
                 if(type!=null){
                     return type;
                 }
            }
        }catch(SocketException e){
            LOG.debug("Error getting connection type", e);
        }
        // "Cablu" is also the answer when no interface matched or the listing failed.
        return "Cablu";
    }

    private static String getNetworkType(NetworkInterface netint){
        try {
            String displayName = netint.getDisplayName().toLowerCase();
            // Only interfaces that are up and not loopback are classified; wireless substrings are
            // tested before "controller", and null tells the caller to keep looking.
            if (netint.isUp() && !netint.isLoopback()) {
                if(displayName.contains("wi-fi") || displayName.contains("wifi") || displayName.contains("wireless") ){
                    return "WiFi";
                }else if( displayName.contains("controller")) {
                    return "Cablu";
                }
            }
        } catch (SocketException e) {
            LOG.debug("Cannot display network information", e);
        }
        return null;
    }
}
