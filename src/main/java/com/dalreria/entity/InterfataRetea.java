/*
 * Collects one network interface's name, type, IPv4 address and gateway, fed line by line from
 * text that labels values as "IPv4 Address" and "Default Gateway" before a colon. setDenumire
 * derives the type from the name, and interfataReala checks that both address and gateway were
 * found.
 */
package com.dalreria.entity;

import java.util.StringTokenizer;

/**
 *         Clasa de nivel entity pentru salvare parametrii interfata retea.
 *         
 */
public class InterfataRetea {

    private String denumire;
    
    private String tip;
    
    private String ipV4;
    
    private String gateway;

    public String getDenumire() {
        return denumire;
    }

    /**
     * Sets tip to WiFi or Cablu only for names starting with Wireless or Ethernet; other names
     * leave tip unchanged, and a null name throws.
     */
    public void setDenumire(String denumire) {
        if(denumire.startsWith("Wireless"))
            this.tip = "WiFi";
        if(denumire.startsWith("Ethernet"))
            this.tip = "Cablu";
        this.denumire = denumire;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIpV4() {
        return ipV4;
    }

    public void setIpV4(String ipV4) {
        this.ipV4 = ipV4;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void addLinie(String linie) {
        linie = linie.trim();
        // Takes the second colon-separated token; a line with nothing after the colon throws
        // inside the try, leaving ipV4 unchanged.
        if(linie.contains("IPv4 Address")){
            try{
                StringTokenizer st = new StringTokenizer(linie, ":");
                st.nextToken();
                this.ipV4 = st.nextToken();
                this.ipV4 = ipV4.trim();
            }catch(Exception e){
                //ignore
            }
        }
        if(linie.contains("Default Gateway")){
            try{
                // adresa IPv6 contine ea insasi ':'
                this.gateway = linie.substring(linie.indexOf(':') + 1);
                this.gateway = gateway.trim();
            }catch(Exception e){
                //ignore
            }

        }

    }

    /**
     * An address without a gateway, or the reverse, counts as not real.
     */
    public boolean interfataReala(){

        if(ipV4 != null && ipV4.length() > 0 && gateway != null && gateway.length() > 0){
            return true;
        }

        return false;

    }


    @Override
    public String toString() {
        return "InterfataRetea [" +
                "denumire=" + denumire +
                ", tip=" + tip +
                ", ipV4=" + ipV4 +
                ", gateway=" + gateway +
                ']';
    }
}
