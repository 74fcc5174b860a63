/*
 * Turns history records into display rows and dates into text, and never lets a conversion failure
 * reach the caller. The record mapper copies identity and device fields as they are, passes the
 * five measurement values through DalreriaUtil.format, and adds the provider name, which the
 * record itself does not carry.
 */
package com.dalreria.util;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.IstoricDetaliu;
import com.dalreria.entity.IstoricLinieAfisare;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Converter {

    private static final Logger LOG = LogManager.getLogger(Converter.class);

    /**
     * The history record must not be null, since every field is read from it; providerName is
     * stored as given.
     */
    public static IstoricLinieAfisare convertIstoricDetaliuToIstoricLinieAfisare(IstoricDetaliu history,String providerName){
        IstoricLinieAfisare line=new IstoricLinieAfisare();
        line.setId(history.getId());
        line.setAcces(history.getTipConexiune());
        line.setDevice(history.getModel());
        line.setAplicatie(history.getModule());
        line.setFurnizor(providerName);
        line.setDataOra(history.getData());
        line.setDownload(DalreriaUtil.format(history.getVitezaDl()));
        line.setUpload(DalreriaUtil.format(history.getVitezaUl()));
        line.setLatenta(DalreriaUtil.format(history.getIntarziere()));
        line.setVariatii(DalreriaUtil.format(history.getVariatie()));
        line.setPierderi(DalreriaUtil.format(history.getPierderi()));
        line.setOptim(history.getOptim());
        return line;
    }

    /**
     * The pattern does not zero-pad hours, minutes or seconds, so 5 March 2021 at 09:05:03 becomes
     * "05-03-2021 9:5:3".
     */
    public static String dateToString(Date dateValue){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy H:m:s");
            return formatter.format(dateValue);
        } catch(Exception e){
            LOG.debug("Error converting date to string: "+dateValue, e);
            return "Eroare conversie data : "+dateValue;
        }
    }

    /**
     * Returns "" for null or failing input, because the NullPointerException from calling format
     * on null is caught below.
     */
    public static String dateToString(LocalDateTime dateValue){
        String dataString ="";
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            dataString = dateValue.format(formatter);
        } catch(Exception e){
            LOG.debug("Error converting date to string: "+dateValue, e);
        }
        return dataString;
    }
}
