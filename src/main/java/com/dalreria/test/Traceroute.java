/*
 * Runs the system tracert command toward Constante.ADRESA_SERVER and turns each hop line into a
 * MasuratoareTraceRoute holding an average round-trip time and an address. getTraceroute drops
 * header and footer lines and normalizes spacing so getHop can read fixed token positions.
 * getGateway reuses it with a one-hop limit. getLocatie runs a separate locatie.exe helper and
 * parses its first line starting with "Latitude:" into a Locatie.
 */
package com.dalreria.test;

import com.dalreria.entity.Locatie;
import com.dalreria.entity.MasuratoareTraceRoute;
import com.dalreria.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import ro.dalreria.socket.constante.Constante;

public class Traceroute
{
    /**
     * A positive numarHopuri adds a -h limit, while zero or less keeps the tracert default. -d
     * skips name lookup, so the token after the times is an address. An unreachable-destination
     * line ends the list with a sentinel hop of time 0.0. An IOException is printed and whatever
     * was collected so far is returned.
     */
    public static List<MasuratoareTraceRoute> getTraceroute(int numarHopuri) throws Exception
    {
        List<MasuratoareTraceRoute> traceroute = new ArrayList<>();
        try
        {
            Runtime r = Runtime.getRuntime();

            String comanda = "tracert ";
            if(numarHopuri > 0)
            {
                comanda += "-h " + numarHopuri + " ";
            }
            comanda += "-d " + Constante.ADRESA_SERVER;
            Process p = r.exec(comanda);
            BufferedReader reader = new  BufferedReader(new InputStreamReader(p.getInputStream()));

            String line;

            while((line = reader.readLine()) != null)
            {
                if(line.length() == 0)
                {
                    continue;
                }
                // Joining " ms" and turning " <" into a space makes "<1 ms" into the token "1ms",
                // so a sub-millisecond reply counts as 1 ms.
                line = line.replaceAll(" ms", "ms");
                line = line.replace(" <", " ");
                if(line.contains("Tracing route to")
                        || line.contains("over a maximum of")
                        || line.contains("Trace complete"))
                {
                    continue;
                }
                if(line.contains("Destination host unreachable"))
                {
                    MasuratoareTraceRoute hop = new MasuratoareTraceRoute();
                    hop.setTimp(0.0);
                    hop.setIp("Destination host unreachable");
                    traceroute.add(hop);
                    return traceroute;
                }
                traceroute.add(getHop(line));
            }
            return traceroute;
        }
        catch(IOException e)
        {
            System.out.println(e.toString());
        }

        return traceroute;
    }

    private static MasuratoareTraceRoute getHop(String line)
    {
        MasuratoareTraceRoute hop = new MasuratoareTraceRoute();

        try
        {
            StringTokenizer st = new StringTokenizer(line, " ");

            // primul token e numarul int crt hop
            st.nextToken();

            String time1 = st.nextToken();
            time1 = time1.replaceAll("ms", "");
            if("*".equals(time1))
            {
                time1 = "0";
            }
            String time2 = st.nextToken();
            time2 = time2.replaceAll("ms", "");
            if("*".equals(time2))
            {
                time2 = "0";
            }
            String time3 = st.nextToken();
            time3 = time3.replaceAll("ms", "");
            if("*".equals(time3))
            {
                time3 = "0";
            }

            // timp
            double timp = (Double.parseDouble(time1) + Double.parseDouble(time2) + Double.parseDouble(time3)) / 3;
            hop.setTimp(timp);

            String ip = st.nextToken();
            hop.setIp(ip);
        }
        catch(Exception e)
        {
            hop.setTimp(0.0);
            hop.setIp(line);
        }
        return hop;
    }

    /**
     * Address of the first hop, or "" if tracert produced nothing. It can also be the sentinel
     * text or a raw unparsed line.
     */
    public static String getGateway() throws Exception
    {
        List<MasuratoareTraceRoute> hopuri = getTraceroute(1);
        if(hopuri.size() == 0)
        {
            return "";
        }
        return hopuri.get(0).getIp();
    }

    /**
     * Returns null on macOS, when no line starts with "Latitude:", or on any parse error.
     */
    public static Locatie getLocatie()
    {
        Locatie locatie = null;
        if(!Util.isMacOs())
        {
            try
            {
                Runtime r = Runtime.getRuntime();
                String comanda = "locatie.exe";
                System.out.println(comanda);
                Process p = r.exec(comanda);
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    System.out.println(line);
                    if (line.startsWith("Latitude:"))
                    {
                        break;
                    }
                }
                if (line == null)
                {
                    return locatie;
                }
                Double latitudine = 0.0;
                Double longitudine = 0.0;
                Double accuracy = 0.0;
                // The helper is killed once the needed line has been read, because nothing else
                // from it is used.
                p.destroyForcibly();
                // After the labels are removed, the text is split on spaces, colons and commas.
                // The tokens are taken as latitude, longitude, one skipped value and accuracy,
                // rounded to 4, 4 and 2 decimals.
                line = line.replaceAll("Latitude", "").replaceAll("Longitude", "").replaceAll("VerticalAccuracy", "").replaceAll("HorizontalAccuracy", "");
                locatie = new Locatie();
                StringTokenizer st = new StringTokenizer(line, " :,");
                latitudine = Double.parseDouble(st.nextToken());
                longitudine = Double.parseDouble(st.nextToken());
                st.nextToken();
                accuracy = Double.parseDouble(st.nextToken());
                locatie.setLatitudine(new BigDecimal(latitudine).setScale(4, RoundingMode.HALF_UP).doubleValue());
                locatie.setLongitudine(new BigDecimal(longitudine).setScale(4, RoundingMode.HALF_UP).doubleValue());
                locatie.setAccuracy(new BigDecimal(accuracy).setScale(2, RoundingMode.HALF_UP).doubleValue());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                locatie = null;
            }
        }
        return locatie;
    }
}
