/*
 * Holds one traceroute entry, an ip string and a double timp, and toString prints both as
 * MasuratoareTraceRoute [ip=..., timp=...].
 */
package com.dalreria.entity;

public class MasuratoareTraceRoute {
    
    private String ip;
    
    private double timp;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public double getTimp() {
        return timp;
    }

    public void setTimp(double timp) {
        this.timp = timp;
    }

    @Override
    public String toString() {
        return "MasuratoareTraceRoute [ip=" + ip + ", timp=" + timp + "]";
    }

}
