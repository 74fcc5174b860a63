/*
 * Turns numbers and numeric strings into labels with two decimals, using half-up rounding. Only
 * the three divide-based methods scale the value, by 10^9, 10^6 or 1, and formatPercent multiplies
 * by 100. The label methods return "NA" instead of throwing on bad input; the others do not catch
 * errors.
 */
package com.dalreria.util;

import java.math.BigDecimal;

public class Format {

    public static String formatPercentLabel(String percent){
        try{
            if(percent==null || percent.length()==0){
                return "NA";
            }
            // The text is parsed as a double and then converted exactly to BigDecimal, so rounding
            // applies to the binary value; "12.3" gives "12.30 %", and unparsable text falls to
            // "NA".
            BigDecimal bd = new BigDecimal(new Double(percent)*1.0).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toString()+" %";
        } catch(Exception e){
            return "NA";
        }
    }

    public static String formatMemoryLabelMega(String value){
        if(value==null || value.length()==0){
            return "NA";
        }
        try{
            BigDecimal bd = new BigDecimal(value);
            // Dividing by 1 only sets scale 2, with no unit conversion: "1536.789" gives "1536.79
            // MB".
            bd = bd.divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
            return bd.toString()+" MB";
        } catch(Exception e){
            return "NA";
        }
    }

    public static String formatGigaBytes(double value){
        BigDecimal bd = new BigDecimal(value);
        bd = bd.divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    public static String formatTwoDecimals(Double value){
        // The value must not be null; unboxing it would throw here, and nothing catches it.
        BigDecimal bd = new BigDecimal(value.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    public static String formatGiga(long valoare){
        BigDecimal bd = new BigDecimal(valoare);
        // Bytes to gigabytes in decimal units: 1500000000 gives "1.50".
        bd = bd.divide(new BigDecimal(1000000000), 2, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    public static String formatPercent(double procent){
        // Expects a fraction: 0.5 gives "50.00", with no percent sign.
        BigDecimal bd = new BigDecimal(procent*100).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    public static String formatMega(long valoare){
        BigDecimal bd = new BigDecimal(valoare);
        // 2500000 gives "2.50".
        bd = bd.divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }
}
