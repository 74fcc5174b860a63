/*
 * Mutable holder for eight readings taken around a measurement: processor load and free memory
 * before and during it, download and upload traffic and battery level before it, and whether the
 * device was charging. It has no logic of its own, and each field is written and read through a
 * getter and setter pair. Every field starts at the Java default (0, 0.0 or false) until its
 * setter is called, so a zero read back cannot be told apart from a value never set.
 */
package com.dalreria.entity;

/**
 *         Factori care pot influenta statisticile din timpul testarii sistemului.
 *         
 */
public class FactoriInfluenta {

    /**
     *     incarcare procesor inainte de test
     */
    private double incarcareProcesorPreMasurare;

    /**
     * Incarcarea procesorului pe timpul masuratorii.
     */
    private double incarcareProcesorMasurare;


    /**
     * memorie libera inainte de masurare
     */
    private long memorieLiberaPreMasurare;

    /**
     * Memorie libera pe timpul masuratorii.
     */
    private long memorieLiberaMasurare;

    /**
     * Bytes downloadati pe sistem inainte de masuratoare.
     */
    private long traficDownloadPreMasurare;

    /**
     * Bytes uploadati pe sistem inainte de masuratoare.
     */
    private long traficUploadPreMasurare;

    /**
     * nivel baterie inainte de masuratoare
     */
    private int nivelBateriePreMasurare;

    /**
     * true daca s-a efectuat masuratoarea in timp ce dispozitivul era in incarcare.
     */
    private boolean charging;

    

    /**
     * Processor load is a double returned exactly as last set; no range or unit check is applied.
     */
    public double getIncarcareProcesorPreMasurare() {
        return incarcareProcesorPreMasurare;
    }

    public void setIncarcareProcesorPreMasurare(double incarcareProcesorPreMasurare) {
        this.incarcareProcesorPreMasurare = incarcareProcesorPreMasurare;
    }

    public double getIncarcareProcesorMasurare() {
        return incarcareProcesorMasurare;
    }

    public void setIncarcareProcesorMasurare(double incarcareProcesorMasurare) {
        this.incarcareProcesorMasurare = incarcareProcesorMasurare;
    }

    /**
     * Memory figures are long, so values beyond the int range are held without overflow.
     */
    public long getMemorieLiberaPreMasurare() {
        return memorieLiberaPreMasurare;
    }

    public void setMemorieLiberaPreMasurare(long memorieLiberaPreMasurare) {
        this.memorieLiberaPreMasurare = memorieLiberaPreMasurare;
    }

    public long getMemorieLiberaMasurare() {
        return memorieLiberaMasurare;
    }

    public void setMemorieLiberaMasurare(long memorieLiberaMasurare) {
        this.memorieLiberaMasurare = memorieLiberaMasurare;
    }

    /**
     * Only pre-measurement traffic is held, with no during-measurement counterpart.
     */
    public long getTraficDownloadPreMasurare() {
        return traficDownloadPreMasurare;
    }

    public void setTraficDownloadPreMasurare(long traficDownloadPreMasurare) {
        this.traficDownloadPreMasurare = traficDownloadPreMasurare;
    }

    public long getTraficUploadPreMasurare() {
        return traficUploadPreMasurare;
    }

    public void setTraficUploadPreMasurare(long traficUploadPreMasurare) {
        this.traficUploadPreMasurare = traficUploadPreMasurare;
    }

    /**
     * Battery level is an int with no bounds check.
     */
    public int getNivelBateriePreMasurare() {
        return nivelBateriePreMasurare;
    }

    public void setNivelBateriePreMasurare(int nivelBateriePreMasurare) {
        this.nivelBateriePreMasurare = nivelBateriePreMasurare;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    /**
     * Lists all eight fields in declaration order as name=value pairs inside
     * FactoriInfluenta{...}.
     */
    @Override
    public String toString(){
        return "FactoriInfluenta{" +
                "incarcareProcesorPreMasurare=" + incarcareProcesorPreMasurare +
                ", incarcareProcesorMasurare=" + incarcareProcesorMasurare +
                ", memorieLiberaPreMasurare=" + memorieLiberaPreMasurare +
                ", memorieLiberaMasurare=" + memorieLiberaMasurare +
                ", traficDownloadPreMasurare=" + traficDownloadPreMasurare +
                ", traficUploadPreMasurare=" + traficUploadPreMasurare +
                ", nivelBateriePreMasurare=" + nivelBateriePreMasurare +
                ", charging=" + charging +
                '}';
    }
}
