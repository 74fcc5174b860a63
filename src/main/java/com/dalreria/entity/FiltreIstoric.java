package com.dalreria.entity;

/**
 *         Filtrele istoricului: furnizorii cu ofertele lor, dispozitivele, aplicatiile si conexiunile,
 *         aceleasi liste ca in istoric.
 */
public class FiltreIstoric extends Istoric {
}
