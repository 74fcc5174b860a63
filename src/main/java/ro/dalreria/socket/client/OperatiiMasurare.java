/*
 * Runs client-side network measurements by starting several ThreadClientMasurare workers on one
 * shared Masuratoare, then polling once a second so AfisareRataTransfer can recompute the average
 * rate since start and pass it to an optional listener. Each measuring loop ends after the given
 * number of seconds or as soon as no worker is alive, and then raises every worker's stop flag.
 * The warm-up methods run a short measurement and then set a chunk size, either in the global
 * Constante.CHUNK_SIZE or through the measurement object. The V2 variants honour the shared
 * stopped flag by throwing TestOpritException. CHUNK_SIZE, NUMAR_THREADURI and the stopped flag
 * are static, so every measurement in the process shares them.
 */
package ro.dalreria.socket.client;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.masuratoare.Masuratoare;
import ro.dalreria.socket.masuratoare.MasuratoarePachet;
import ro.dalreria.socket.masuratoare.MasuratoareThread;
import ro.dalreria.socket.progresie.Progresie;
import ro.dalreria.socket.progresie.ProgresieConstanta;
import ro.dalreria.socket.progresie.ProgresieCrescatoareLimitataIncalzire;

/**
 * Clasa pentru testele de retea 
 * (cele 2 tipuri de incalzire pt download si upload;
 * cele 2 tipuri de test pentru evaluarea propriu-zisa a bandwidth-ului disponibil)
 */
public class OperatiiMasurare {
	
	/**
	 * Volatile so that a value written by another thread is seen by the polling loops on their
	 * next check; nothing here resets it, so once it is true every later V2 measurement stops
	 * until setStopped(false) is called.
	 */
	private static volatile boolean stopped = false;
	
	public static boolean isStopped() {
		return stopped;
	}

	public static void setStopped(boolean st) {
		stopped = st;
	}
	
	/**
	 * Porneste numarThreaduri thread-uri de masurare pentru download si calculeaza
	 * rata medie de transfer in fiecare secunda, timp de cel mult durata secunde.
	 *  
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public static void masoaraDownload(Masuratoare masuratoare, int numarThreaduri, Progresie progresie, int durata, MasuratoareListener listener, int port) throws UnknownHostException, IOException {
		
		// Nanosecond start stamp kept on the measurement, separate from the millisecond tsStart
		// used below for the rate averages.
		masuratoare.setTimestampStart(System.nanoTime());
		
		List<ThreadClientMasurare> threaduri = new ArrayList<ThreadClientMasurare>();

		// All workers are created and initialised before any is started, so an exception from init
		// leaves this method before any worker has begun.
		for (int i = 0; i < numarThreaduri; i++) {
			ThreadClientMasurare client = new ThreadClientMasurare(masuratoare, i, progresie);
			client.init(port);
			threaduri.add(client);
		}
		
		
        for (ThreadClientMasurare thread: threaduri) {
        	thread.start();
        }							
								
		// tsStart is taken after the workers start, and each poll divides the bytes counted so far
		// by the time since this moment, so the value is a running average, not the last second's
		// rate; for example, 2,500,000 bytes after 2000 ms gives 2,500,000*8*1000/2000 =
		// 10,000,000 bps.
		long tsStart = System.currentTimeMillis();
									
			// At most durata polls of about one second each; an exception from the sleep or the
			// rate computation is printed and ends polling early, unlike masoaraUpload, which
			// keeps going.
			for(int i = 0; i<durata; i ++) {
				try {
					Thread.sleep(1000);
					AfisareRataTransfer.afiseazaRataMedieTransfer(tsStart, masuratoare, listener);
				} catch (Exception e) {
					e.printStackTrace();
					break;
					
				}
				// Polling stops as soon as every worker has finished, so short transfers don't
				// wait out the full duration.
				if (!isAlive(threaduri)) {
					break;
				}		     
			}			  			
			
	        // Stop flags are raised on every worker whether the loop ran its full length or ended
	        // early; the workers are not joined, so they may still be finishing when this method
	        // returns.
	        for (ThreadClientMasurare thread: threaduri) {
	        	thread.setStopped(true);
	        }
								    				    	
	}
	
	public static void masoaraDownloadV2(Masuratoare masuratoare, int numarThreaduri, Progresie progresie, int durata, MasuratoareListener listener, int port) throws UnknownHostException, IOException, TestOpritException {
		
		masuratoare.setTimestampStart(System.nanoTime());
		
		List<ThreadClientMasurare> threaduri = new ArrayList<ThreadClientMasurare>();

		for (int i = 0; i < numarThreaduri; i++) {
			ThreadClientMasurare client = new ThreadClientMasurare(masuratoare, i, progresie);
			client.init(port);
			threaduri.add(client);
		}
				
		
        for (ThreadClientMasurare thread: threaduri) {
        	thread.start();
        }							
								
		long tsStart = System.currentTimeMillis();
									
			for(int i = 0; i<durata; i ++) {
				try {
					
					// The shared stop flag is checked before each sleep, so a stop request is
					// noticed within about one second.
					if (OperatiiMasurare.isStopped()) { 
						TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
						exc.printStackTrace();
						throw exc;  
					}								

					Thread.sleep(1000);

					AfisareRataTransfer.afiseazaRataMedieTransfer(tsStart, masuratoare, listener);
				} catch (TestOpritException te) {
					// This handler must stay ahead of the catch for Exception: it lets the stop
					// leave the method, whereas any other exception is printed and only ends
					// polling.
					throw te;
				} catch (Exception e) {
					e.printStackTrace();
					break;						
				}
				if (!isAlive(threaduri)) {
					break;							
				}		     
			}			  			
			
	        for (ThreadClientMasurare thread: threaduri) {
	        	thread.setStopped(true);
	        }
								    				    	
	}	
	
	
	/**
	 * Porneste numarThreaduri thread-uri de masurare pentru upload si calculeaza
	 * rata medie de transfer in fiecare secunda, timp de cel mult durata secunde.
	 * 
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public static void masoaraUpload(Masuratoare masuratoare, int numarThreaduri, Progresie progresie, int durata, MasuratoareListener listener, int port) throws UnknownHostException, IOException {
		masuratoare.setTimestampStart(System.nanoTime());

		List<ThreadClientMasurare> threaduri = new ArrayList<ThreadClientMasurare>();

		for (int i = 0; i < numarThreaduri; i++) {
			ThreadClientMasurare client = new ThreadClientMasurare(masuratoare, i, progresie);
			client.init(port);
			threaduri.add(client);
		}
		
		
        for (ThreadClientMasurare thread: threaduri) {
        	thread.start();
        }

		long tsStart = System.currentTimeMillis();
		

			// Same polling as masoaraDownload, except that an exception is printed and the loop
			// continues to the next second instead of ending.
			for(int i = 0; i<durata; i ++) {
				try {
					Thread.sleep(1000);
					
				  			
					AfisareRataTransfer.afiseazaRataMedieTransfer(tsStart, masuratoare, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!isAlive(threaduri)) {
					break;
				}		     
			}
			
	        for (ThreadClientMasurare thread: threaduri) {
	        	thread.setStopped(true);
	        }
	        
	    		    				    	

	}
	
	/**
	 * Upload measurement that, beyond the polling of masoaraUpload, honours the stop flag and
	 * finally asks the server, over a separate connection, to acknowledge the upload packets it
	 * received.
	 */
	public static void masoaraUploadV2(Masuratoare masuratoare, int numarThreaduri, Progresie progresie, int durata, MasuratoareListener listener, int port) throws UnknownHostException, IOException, TestOpritException {
		
		masuratoare.setTimestampStart(System.nanoTime());
		
		List<ThreadClientMasurare> threaduri = new ArrayList<ThreadClientMasurare>();

		for (int i = 0; i < numarThreaduri; i++) {
			ThreadClientMasurare client = new ThreadClientMasurare(masuratoare, i, progresie);
			client.init(port);
			threaduri.add(client);
		}
				
		
        for (ThreadClientMasurare thread: threaduri) {
        	thread.start();
        }							
								
		long tsStart = System.currentTimeMillis();
									
			for(int i = 0; i<durata; i ++) {
				try {
					
					System.out.println("durata - i = " + i);
					if (OperatiiMasurare.isStopped()) { 
						TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
						exc.printStackTrace();
						throw exc;  
					}	
					
					Thread.sleep(1000);

					AfisareRataTransfer.afiseazaRataMedieTransfer(tsStart, masuratoare, listener);
				} catch (TestOpritException te) {
					throw te;
				} catch (Exception e) {
					// Exceptions other than a stop are printed and polling continues, as in
					// masoaraUpload.
					e.printStackTrace();					
				}
				if (!isAlive(threaduri)) {
					break;							
				}		     
			}			  			
			
	        for (ThreadClientMasurare thread: threaduri) {
	        	thread.setStopped(true);
	        }

	        // The flag is checked right after the workers are told to stop and again after a
	        // further one-second pause, so a stop set during either phase skips the
	        // acknowledgement request.
	        if (OperatiiMasurare.isStopped()) { 
				TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
				exc.printStackTrace();
				throw exc;  
			}	

			// An interrupt during this pause is swallowed and only shortens the wait.
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
	        
	        if (OperatiiMasurare.isStopped()) { 
				TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
				exc.printStackTrace();
				throw exc;  
			}	

	        // operatia 5: cere serverului confirmarea pachetelor de upload primite
	        masuratoare.setOperatie(Constante.UPLOAD_V2_ACQ);
	        // The operation was switched to UPLOAD_V2_ACQ on the same measurement before this
	        // single client is created, so the shared Masuratoare keeps that operation after this
	        // method returns.
	        ThreadClientMasurare client = new ThreadClientMasurare(masuratoare, 0, progresie);
	        System.out.println("Identifier when running Upload acknowledge: " + masuratoare.getIdentificatorMasuratoare());
			client.init(port);
			// A 10-second read timeout bounds the acknowledgement wait; a timeout or any other
			// failure is printed below and is not passed to the caller.
			client.getSocket().setSoTimeout(10000);
	        
			try {
				client.trateazaUploadV2Acq();				
			} catch (Exception e){
				e.printStackTrace();
			}
								    				    	
	}
		
	/**
	 * Incalzire pentru download: masoara cu un singur thread si pachete crescatoare,
	 * apoi stabileste Constante.CHUNK_SIZE pe baza vitezei evaluate.
	 * 
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public static Masuratoare incalzireDownload(double identifier, int port) throws UnknownHostException, IOException {
		Masuratoare masuratoare =  new Masuratoare();
		
		int numarThreaduri;
		int durata;
				
		numarThreaduri = 1;
		durata = 5;
		
		int[] lungimiPachete = {12500, 25000, 62500, 125000, 312500, 625000, 1250000, 3125000, 6250000, 10000000};
		ProgresieCrescatoareLimitataIncalzire progresie = new ProgresieCrescatoareLimitataIncalzire(lungimiPachete);

		masuratoare.setOperatie(Constante.DOWNLOAD);
		// One worker runs for up to 5 seconds with no listener, its progression built from the
		// fixed packet lengths above.
		masoaraDownload(masuratoare, numarThreaduri, progresie, durata, null, port);
		
		MasuratoareThread thread = masuratoare.getMasuratoriThread().get(0);
		List<MasuratoarePachet> pachete = thread.getMasuratoriPachete();
		
		long viteza = 0;
		long durataPachet;
		long bytesPachet;
		
		// The speed comes from a single packet: the second-to-last when there are at least two,
		// otherwise the only one; with no packets viteza stays 0 and the chunk size falls to the
		// 200-byte minimum.
		if (pachete.size() > 0) {		
			MasuratoarePachet pachet = pachete.get(pachete.size()-1);
			if (pachete.size() > 1) {
				pachet = pachete.get(pachete.size()-2);
			}
			durataPachet = pachet.getTimestampUltimiiBytes() - pachet.getTimestampComanda();
			bytesPachet = pachet.getBytesTransferati();
			
			// Bits are scaled by 1,000,000,000, which treats the packet timestamps as nanoseconds;
			// for example, 1,250,000 bytes over 500,000,000 gives 20,000,000 bps, and even
			// 10,000,000 bytes gives 8e16 before the division, well within a long.
			viteza = (bytesPachet * 8 * 1000000000L) / durataPachet;
			
			
			System.out.println("start pachet - " + pachet.getTimestampComanda());
			System.out.println("stop pachet - " + pachet.getTimestampUltimiiBytes());
			System.out.println("numar pachete - " + pachete.size());
			System.out.println("durataPachet - " + durataPachet);
			System.out.println("bytesPachet - " + bytesPachet);
		}

				
		System.out.println("Viteza evaluata la incalzire - " + viteza);
		// The integer division by 1000 happens before the 1.15 factor, then the result is clamped
		// to 200..100,000; for example, 20,000,000 bps gives 20,000, then 23,000 bytes.
		int chunkSizeTest = (int) ((viteza / 1000) * 1.15);
		if (chunkSizeTest < 200) {
			chunkSizeTest = 200;
		}
		
		if (chunkSizeTest > 100000) {
			chunkSizeTest = 100000;
		}
		
		// Sets the static chunk size shared by the whole process rather than a field of this
		// measurement.
		Constante.CHUNK_SIZE = chunkSizeTest;
		
		return masuratoare;
	}
		
	
	/**
	 * Incalzire pentru download V2: masoara cu 5 thread-uri si pachete constante,
	 * apoi calculeaza chunk-ul de download in obiectul Masuratoare.
	 * 
	 * @throws TestOpritException 
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public static Masuratoare incalzireDownloadV2(Masuratoare masuratoare, int port) throws UnknownHostException, IOException, TestOpritException {
		
		int numarThreaduri;
		int durata;
				
		numarThreaduri = 5;
		durata = 5;
		
		// The chunk size is fixed at 16,384 before the run instead of being derived from a warm-up
		// speed.
		int chunkSizeTest = 16384;		
		Constante.CHUNK_SIZE = chunkSizeTest;

		masuratoare.setOperatie(Constante.DOWNLOAD_V2);
		masoaraDownloadV2(masuratoare, numarThreaduri, new ProgresieConstanta(1000000), durata, null, port);
		
		// The loop throws only when it sees the flag before a sleep; this check also catches a
		// stop set after its last check or after an early break, before the chunk is computed.
		if (OperatiiMasurare.isStopped()) { 
			TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
			exc.printStackTrace();
			throw exc;  
		}			
		
		// The duration is passed in milliseconds: 5 * 1000 = 5000.
		masuratoare.calculeazaChunkDownloadV2(durata*1000);
		
		return masuratoare;
	}	
	

	/**
	 * Incalzire pentru upload: masoara cu un singur thread si pachete crescatoare,
	 * apoi stabileste Constante.CHUNK_SIZE pe baza vitezei evaluate.
	 * 
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public static Masuratoare incalzireUpload(double identifier, int port) throws UnknownHostException, IOException {
		
		Masuratoare masuratoare =  new Masuratoare();
		
		int numarThreaduri;
		int durata;
				
		numarThreaduri = 1;
		durata = 5;
		       
		int[] lungimiPachete = {12500, 25000, 62500, 125000, 312500, 625000, 1250000, 3125000, 6250000, 10000000};
		ProgresieCrescatoareLimitataIncalzire progresie = new ProgresieCrescatoareLimitataIncalzire(lungimiPachete);
		
		masuratoare.setOperatie(Constante.UPLOAD);
		masoaraUpload(masuratoare, numarThreaduri, progresie, durata, null, port);
		
		MasuratoareThread thread = masuratoare.getMasuratoriThread().get(0);
		List<MasuratoarePachet> pachete = thread.getMasuratoriPachete();
		
		long viteza = 0;
		long durataPachet;
		long bytesPachet;
		
		if (pachete.size() > 0) {		
			MasuratoarePachet pachet = pachete.get(pachete.size()-1);
			if (pachete.size() > 1) {
				pachet = pachete.get(pachete.size()-2);
			}
			durataPachet = pachet.getTimestampUltimiiBytes() - pachet.getTimestampComanda();
			bytesPachet = pachet.getBytesTransferati();
			
			viteza = (bytesPachet * 8 * 1000000000L) / durataPachet;
			
			
			System.out.println("start pachet - " + pachet.getTimestampComanda());
			System.out.println("stop pachet - " + pachet.getTimestampUltimiiBytes());
			System.out.println("numar pachete - " + pachete.size());
			System.out.println("durataPachet - " + durataPachet);
			System.out.println("bytesPachet - " + bytesPachet);
		}

				
		System.out.println("Viteza evaluata la incalzire - " + viteza);
		// Same as the download warm-up but divided by 100, so the chunk is ten times larger for
		// the same speed; 20,000,000 bps gives 230,000, clamped to 100,000, and any speed above
		// about 8,695,700 bps reaches that cap.
		int chunkSizeTest = (int) ((viteza / 100) * 1.15);

		if (chunkSizeTest < 200) {
			chunkSizeTest = 200;
		}
		
		if (chunkSizeTest > 100000) {
			chunkSizeTest = 100000;
		}
		
		Constante.CHUNK_SIZE = chunkSizeTest;
		
		System.out.println("chunkSizeTest - " + chunkSizeTest);
		
		return masuratoare;
	}
	
	/**
	 * Incalzire pentru upload V2: masoara cu 5 thread-uri si pachete constante,
	 * apoi calculeaza chunk-ul de upload in obiectul Masuratoare.
	 * 
	 * @param listener primeste vitezele calculate in timpul masurarii
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public static Masuratoare incalzireUploadV2(Masuratoare masuratoare, double identifier, int port, MasuratoareListener listener) throws UnknownHostException, IOException, TestOpritException {
		
		int numarThreaduri = 5;
		int durata = 5;
				
		// Both the global chunk size and the global thread count are set before the run, and the
		// operation becomes UPLOAD_V2_ACQ by the time masoaraUploadV2 returns.
		Constante.CHUNK_SIZE = 16384;
		Constante.NUMAR_THREADURI = 5;
		masuratoare.setOperatie(Constante.UPLOAD_V2);
		// Unlike download V2, the listener is passed on, so each second it receives the speed
		// AfisareRataTransfer derives from upload acknowledgements for UPLOAD_V2.
		masoaraUploadV2(masuratoare, numarThreaduri, new ProgresieConstanta(1000000), durata, listener, port);				
		
		// Reached whenever masoaraUploadV2 returns normally, including when the acknowledgement
		// request failed, because that failure is only printed.
		masuratoare.calculeazaChunkUploadV2(durata*1000);
		
		return masuratoare;
	}	

	/**
	 * True while at least one worker is running; an empty list gives false, so polling ends after
	 * its first second.
	 */
	private static boolean isAlive(List<ThreadClientMasurare> threaduri) {
		for (ThreadClientMasurare thread : threaduri) {  
	       if (thread.isAlive()) {  
	    	   return true;  
	       }  
	    }  
		return false;
	}

	/**
	 * Sends an ID_UPDATE request carrying the identifier and id on a fresh measurement through one
	 * worker started in the background; the method returns without waiting, so errors inside that
	 * worker don't reach the caller.
	 */
	public static void updateIdMeasurement(long identifier, int id, int port) throws UnknownHostException, IOException, TestOpritException {
		Masuratoare masuratoare = new Masuratoare();
		masuratoare.setOperatie(Constante.ID_UPDATE);
		masuratoare.setIdentificatorMasuratoare(identifier);
		masuratoare.setId(id);
		
		ThreadClientMasurare client = new ThreadClientMasurare(masuratoare, 0, new ProgresieConstanta(1000));
		client.init(port);
		client.start();
	}
}
