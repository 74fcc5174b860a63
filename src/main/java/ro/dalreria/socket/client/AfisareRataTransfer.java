package ro.dalreria.socket.client;

import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.masuratoare.Masuratoare;
import ro.dalreria.socket.masuratoare.MasuratoarePachet;
import ro.dalreria.socket.masuratoare.MasuratoareThread;

public class AfisareRataTransfer {

	/**
	 * Running sums that getBytesTransferati only adds to. Only afiseazaRataMedieTransfer resets
	 * them, so a direct call to getBytesTransferati stacks onto earlier totals. They are static,
	 * so every measurement shares them.
	 */
	private static int acqUploadReceptionate = 0;
	
	private static int pacheteUploadTrimise = 0;
	
	private static long bytesDescarcatiV2 = 0L;
	
	/**
	 * Returneaza numarul total de Bytes transferati, insumand bytesTransferati
	 * din toate pachetele masurate de fiecare thread.
	 * Totodata aduna contoarele de confirmari upload, pachete upload trimise
	 * si bytes descarcati (V2) ale fiecarui thread.
	 * 
	 * @param masuratoare masuratoarea curenta
	 * @return numarul de Bytes transferati
	 */
	public static long getBytesTransferati(Masuratoare masuratoare) {

		long bytesTransferati = 0; //variabila intermediara destinata numarului de Bytes transferati

		MasuratoareThread masuratoareThread;
		MasuratoarePachet pachet;
		
		int numarThreaduri;

		numarThreaduri = masuratoare.getMasuratoriThread().size();
		for (int nt = 0; nt < numarThreaduri; nt++) {
			masuratoareThread = masuratoare.getMasuratoriThread().get(nt);
			
			// These sums are side effects. afiseazaRataMedieTransfer reads them right after this
			// method returns.
			acqUploadReceptionate = acqUploadReceptionate + masuratoareThread.getAcqUploadPrimite();
			pacheteUploadTrimise = pacheteUploadTrimise + masuratoareThread.getPacheteUploadTrimise();
			bytesDescarcatiV2 = bytesDescarcatiV2 + masuratoareThread.getBytesDescarcati();
			
			int numarMasuratoriPachete = masuratoareThread.getMasuratoriPachete().size();
			
			for (int i = 0; i < numarMasuratoriPachete; i++) {
								
				pachet = masuratoareThread.getMasuratoriPachete().get(i);

				bytesTransferati = bytesTransferati + pachet.getBytesTransferati();
				
			}				
		}

		return bytesTransferati;
	}
		
	/**
	 * Calculeaza rata medie de transfer (bps) de la tsStart pana in momentul apelului,
	 * o salveaza in obiectul Masuratoare si o transmite listener-ului, daca exista.
	 * Pentru operatia 3 se transmite viteza calculata din confirmarile de upload,
	 * pentru operatia 4 viteza calculata din bytes descarcati (V2).
	 * 
	 * @param tsStart momentul de start, in milisecunde
	 * @param masuratoare masuratoarea curenta
	 * @param listener primeste viteza calculata; poate fi null
	 * @return viteza in bps calculata din bytes transferati
	 */
	public static long afiseazaRataMedieTransfer(long tsStart, Masuratoare masuratoare, MasuratoareListener listener) {
		// Reset before summing, because getBytesTransferati never clears the counters itself.
		acqUploadReceptionate = 0;
		pacheteUploadTrimise = 0;
		bytesDescarcatiV2 = 0;
		long bytesTransferati;
		long durata;
		long vitezaUploadAcqV2;
		long vitezaDownloadV2;
				
		//Calculez pentru perioada de la start pana la apelul metodei, 
		//numarul de bytes care au fost transferati.
		bytesTransferati = getBytesTransferati(masuratoare);			
		
		// Duration in milliseconds. If it is zero, the divisions below throw ArithmeticException.
		// Callers sleep one second first, so it is normally at least 1000.
		durata = System.currentTimeMillis() - tsStart;
					
		// The cast to long comes before the multiplications so the product cannot overflow int.
		// Example: 500 confirmations with CHUNK_SIZE 16384 over 2000 ms gives
		// 500*16384*8*1000/2000 = 32,768,000 bps.
		vitezaUploadAcqV2 = ((long) acqUploadReceptionate * Constante.CHUNK_SIZE * 8 * 1000) / durata;
		
		vitezaDownloadV2 = (bytesDescarcatiV2 * 8 * 1000) / durata;
		
		// Bytes per millisecond times 8000 gives bits per second. Example: 1,000,000 bytes over
		// 1000 ms gives 8,000,000 bps.
		long vitezaBPS = (bytesTransferati * 8 * 1000) / (durata);
		masuratoare.setViteza(vitezaBPS);
		masuratoare.setDurata(durata);
		
		if (listener != null) {
			// Only the listener gets the operation-specific rate. The value stored in masuratoare
			// and returned is always vitezaBPS.
			if (masuratoare.getOperatie() == Constante.UPLOAD_V2) {
				listener.setViteza(vitezaUploadAcqV2);	
			}else if (masuratoare.getOperatie() == Constante.DOWNLOAD_V2) {								
				listener.setViteza(vitezaDownloadV2);	
			}else {
				listener.setViteza(vitezaBPS);
			}		
		}
					
		return vitezaBPS;

	}

}
