/*
 * Measures the round-trip delay to Constante.ADRESA_SERVER and keeps the average and the jitter in
 * static BigDecimal fields that every caller shares, in milliseconds with two decimals.
 * calculeazaIntarzieri must run first: it builds both fields from nanosecond samples returned by
 * ping, which picks a probe for the platform. The String and double getters only read the stored
 * values.
 */
package com.dalreria.test;

import com.dalreria.global.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;

import ro.dalreria.socket.constante.Constante;

/**
 * 
 * Calculeaza intarzierea transferului pe un pachet - comanda ping trimisa catre server.
 * Seteaza valorile: intarzierea medie si variatia intarzierii.
 * Se executa 12 comenzi ping, primele 2 sunt ignorate, iar din celelalte 10 se calculeaza rezultatele.
 *
 */
public class IntarziereTransfer {

	/**
	 * Both fields are null until calculeazaIntarzieri finishes, so every getter needs that call to
	 * have completed.
	 */
	public static BigDecimal intarziereaDeTransfer;
	public static BigDecimal variatiaIntarzierii;
	
	/**
	 * Values below 10 get a leading zero, e.g. 5.30 becomes "05.30", while 12.00 stays "12.00".
	 */
	public static String getIntarziereaDeTransfer() {
		if(intarziereaDeTransfer.compareTo((new BigDecimal(10))) < 0) {
			return "0" + intarziereaDeTransfer.toString();
		} else {			
			return intarziereaDeTransfer.toString();
		}
	}

	public static String getVariatiaIntarzierii() {
		if(variatiaIntarzierii.compareTo((new BigDecimal(10))) < 0) {
			return "0" + variatiaIntarzierii.toString();
		} else {
			return variatiaIntarzierii.toString();			
		}
	}
	
	/**
	 * Throws as soon as a counted sample is -1; a -1 in either of the two discarded warm-up
	 * samples does not stop the run.
	 */
	public static void calculeazaIntarzieri() throws Exception {
		long p[] = new long[10];
		long minim = -1;
		long maxim = -1;
		long suma = 0;
		long sumaVar = 0;
		long png = 0;
		for(int x = -2; x < 10; x++) {
			png = ping(); 
			if(x >= 0) {
				p[x] = png;
				if(p[x] == -1) {
					throw new Exception("Nu se poate realiza conexiunea la server!");
				}
				suma = suma + p[x];
				if(minim == -1) {
					minim = p[x];
				}
				if(maxim == -1) {
					maxim = p[x];
				}
				if(p[x] < minim) {
					minim = p[x];
				}
				if(p[x] > maxim) {
					maxim = p[x];
				}
			}
		}
		// The sum is in nanoseconds and is divided by 10 samples times 1,000,000 ns per ms. For
		// example, ten samples of 23,400,000 ns give 234,000,000 / 10,000,000 = 23.40, rounded up
		// at the second decimal.
		intarziereaDeTransfer = (new BigDecimal(suma)).divide((new BigDecimal(10000000)), 2,
				BigDecimal.ROUND_CEILING);
		// Jitter is the mean absolute difference between consecutive samples: there are 9 pairs,
		// hence the divisor 9,000,000. Samples alternating 20 ms and 22 ms give 9 × 2,000,000 =
		// 18,000,000 ns, which yields 2.00.
		for(int x = 1; x < 10; x++) {
			sumaVar = sumaVar + Math.abs(p[x] - p[x - 1]);
		}
		variatiaIntarzierii = (new BigDecimal(sumaVar)).divide((new BigDecimal(9000000)), 2,
				BigDecimal.ROUND_CEILING);
	}

	/**
	 * Every non-macOS system takes the pingWindows path.
	 */
	public static long ping() {
		if(Context.isMacOs()) {
			return pingMacOs();
		} else {
			return pingWindows();
		}
	}

	public static long pingMacOs() {
		Process process = null;
		try {
			// Sends a single echo; the first output line is skipped and the reply, with its
			// "time=… ms" field, is read from the second.
			process = Runtime.getRuntime().exec("ping -c 1 " + Constante.ADRESA_SERVER);
			InputStream is = process.getInputStream();
			BufferedReader in = null;
			try {
			    in = new BufferedReader(new InputStreamReader(is));
			    in.readLine();
			    String pingL = in.readLine();
			    // A null line or a value BigDecimal cannot parse throws inside the inner try,
			    // whose empty catch falls through to the final return -1.
			    int index = pingL.indexOf("time=");
			    String png = pingL.substring(index + 5).replaceAll(" ms", "");
			    System.out.println("pingL - " + pingL + " - " + png);
			    BigDecimal pngBd = new BigDecimal(png);
			    // Converts milliseconds to nanoseconds so both probes return the same unit, e.g.
			    // "time=12.345 ms" gives 12.345 × 1,000,000 = 12,345,000.
			    pngBd = pngBd.multiply(new BigDecimal(1000000)).setScale(0, BigDecimal.ROUND_HALF_UP);
			    return pngBd.longValue();
		    } catch(Exception e) {
		    }
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		// raspunsul ping fara timp: serverul nu a raspuns
		return -1;
	}

	public static long pingWindows() {
		// The measured span covers the name lookup as well as isReachable, which waits up to its
		// 1000 ms timeout.
		long t1 = System.nanoTime();
		try {
			InetAddress addr = InetAddress.getByName(Constante.ADRESA_SERVER);
			// Set Timeout in ms
			boolean reachable = addr.isReachable(1000);
			if ( !reachable ) {
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		long t2 = System.nanoTime();
		return t2 - t1;
	}
	
	/**
	 * Like the String getters, both double getters need calculeazaIntarzieri to have run.
	 */
	public static double getIntarziereaDeTransferDouble() {
		return intarziereaDeTransfer.doubleValue();
	}

	public static double getVariatiaIntarzieriiDouble() {
		return variatiaIntarzierii.doubleValue();
	}
}
