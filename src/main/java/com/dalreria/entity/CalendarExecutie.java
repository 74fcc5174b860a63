package com.dalreria.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *         Utilitar calculare date calendar test.
 *         
 */
public class CalendarExecutie {

    private static final Logger LOG = LogManager.getLogger(CalendarExecutie.class);
    
    /**
     * Primul test se executa la MONITOR_OFFSET secunde in viitor.
     */
    public static final int MONITOR_OFFSET = 10; //secunde
    
    private int numarZile;

    private int numarTeste;

    /**
     * Imparte intervalele dintre teste.
     */
    private int scala;

    /**
     * Este numarul de teste din intervalul 09-17.
     */
    private int numarTeste0917;

    /**
     * Este numarul de teste din intervalul 17-01.
     */
    private int numarTeste1701;

    /**
     * Este numarul de teste din intervalul 01-09.
     */
    private int numarTeste0109;

    /**
     * Calendarul testelor de executat pe timpul fiecarei zile.
     */
    private List<LocalDateTime> calendar ;

    /**
     * The calendar stays empty until compute() runs.
     */
    public CalendarExecutie(ParametriTestAutomat parametrii){
        numarZile = parametrii.getNumarZile();
        numarTeste = parametrii.getNumarTeste();
        scala = parametrii.getScala();

        calendar = new ArrayList<>();
        
    }

    /**
     *  Trebuie parametrii (numar zile, numar teste, scala).
     */
    public void compute(){

        // Order matters: the offsets divide by the per-interval counts, and later days copy the
        // first day by index.
        calculeazaNumarTestePeIntervale();

        computeFirstDay();

        computeAllDays();
        
 
    }    

    /*
     * Intervalele 09-17 si 17-01 primesc fiecare numarul de teste impartit la 2.5
     * (rotunjit in sus), iar intervalul 01-09 restul, cel putin unul.
     */
    private void calculeazaNumarTestePeIntervale(){

        BigDecimal bdNumarTeste = new BigDecimal(this.numarTeste);

        // Example: 10 tests give 4, 4 and 2; 3 tests give 2, 2 and a forced 1, so the three counts
        // can sum to more than numarTeste.
        BigDecimal bdNumarTeste0917 = bdNumarTeste.divide(new BigDecimal(2.5),0,BigDecimal.ROUND_UP);

        this.numarTeste0917 = bdNumarTeste0917.intValue();

        this.numarTeste1701 = numarTeste0917;

        this.numarTeste0109 = this.numarTeste - this.numarTeste0917 - this.numarTeste1701;
        if(this.numarTeste0109 <= 0){
            this.numarTeste0109 = 1;
        }

    }

    /**
     * Calculeaza calendarul primei zile.
     * 
     */
    private List<LocalDateTime> computeFirstDay(){

        // Each interval is 480 minutes split by its count and by scala with integer division, so 4
        // tests at scala 2 give 60. A count or scala of 0 throws ArithmeticException.
        long offsetInMinutes0109 = (8*60) / numarTeste0109 / scala;
        long offsetInMinutes0917 = (8*60) / numarTeste0917 / scala;
        long offsetInMinutes1701 = (8*60) / numarTeste1701 / scala;

        LocalDateTime firstTest = LocalDateTime.now().plusSeconds(MONITOR_OFFSET);

        calendar.add(firstTest);

        // Each next test adds the offset of the interval the previous test falls in, so the first
        // day holds exactly numarTeste entries.
        for (int i = 0; i < numarTeste - 1; i++) {

            LocalDateTime test = calendar.get(i);
            int intervalCurent = getTestInterval(test);

            switch (intervalCurent){
                case 1: test = test.plusMinutes(offsetInMinutes0109);
                break;
                case 2: test = test.plusMinutes(offsetInMinutes0917);
                break;
                case 3: test = test.plusMinutes(offsetInMinutes1701);
                break;
                default:
                    break;
            }

            calendar.add(test);
        }

        return calendar;

    }

    /**
     * Calculeaza toate zilele, repetand testele zilei precedente cu o zi mai tarziu.
     * 
     */
    public void computeAllDays(){


        for (int i = 0; i < numarZile - 1; i++) {

            for (int j = 0; j < numarTeste; j++) {

                // Assumes each day holds exactly numarTeste entries; the finished list has
                // numarZile * numarTeste.
                LocalDateTime test = calendar.get(i * numarTeste + j);

                test = test.plusDays(1);
                calendar.add(test);

            }

        }


    }


    /**
     * Detectare interval test.
     * 
     * @param test data ora test
     * @return int interval test (1 = 01-09, 2 = 09-17, 3 = 17-01)
     */
    private int getTestInterval(LocalDateTime test){

        int result = 0;

        LocalTime time = test.toLocalTime();

          // Exclusive bounds put times exactly at 01:00 or 09:00 into interval 3.
          if(time.isAfter(LocalTime.of(1,0)) && time.isBefore(LocalTime.of(9,0))){
               result = 1;
        }else if(time.isAfter(LocalTime.of(9,0)) && time.isBefore(LocalTime.of(17,0))){
            result = 2;
        }
          else {
        		result = 3;
        }

        return result;

    }

    /**
     * Returns the internal list, not a copy.
     */
    public List<LocalDateTime> getCalendar(){
        return calendar;
    }

}
