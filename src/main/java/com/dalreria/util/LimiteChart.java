package com.dalreria.util;

/**
 * Zona de desenare a unui grafic, in pixeli, in care se afiseaza detaliile punctelor.
 */
public class LimiteChart {

    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;

    public LimiteChart(double xMin, double xMax, double yMin, double yMax) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    public boolean inLimite(double x, double y) {
        return x >= xMin && x <= xMax && y >= yMin && y <= yMax;
    }
}
