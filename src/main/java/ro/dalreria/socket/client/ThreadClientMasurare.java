/*
 * Runs one connection of a network throughput measurement against a server, as a thread. init
 * opens the socket and its data streams. run then loops, giving each pass a numbered packet record
 * sized by the progression. It dispatches on the measurement's operation to an upload, download,
 * acknowledgement-count or id-update exchange and stamps each record with times relative to the
 * measurement's start. The loop ends when this thread's stopped flag or the global
 * OperatiiMasurare stop flag is set. For UPLOAD_V2 a second thread reads acknowledgements from the
 * same input stream in parallel, sharing the counter and the stopped flag.
 */
package ro.dalreria.socket.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ro.dalreria.socket.antet.AntetSocket;
import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.masuratoare.Masuratoare;
import ro.dalreria.socket.masuratoare.MasuratoarePachet;
import ro.dalreria.socket.masuratoare.MasuratoareThread;
import ro.dalreria.socket.progresie.Progresie;

public class ThreadClientMasurare extends Thread {
	private static final Logger LOG = LogManager.getLogger(ThreadClientMasurare.class);

	DataInputStream is = null;
	DataOutputStream os = null;
	Socket socket = null;
	/**
	 * Volatile because it is written by setStopped from other threads and by trateazaIdUpdate, and
	 * read in this thread's loops and in the acknowledgement reader.
	 */
	volatile boolean stopped;
	private Masuratoare masuratoare;
	private int numarThread;
	private Progresie progresie;
	private MasuratoareThread masuratoareThread;
	/**
	 * Running sum of the bytes read by the acknowledgement reader; only that thread adds to it.
	 */
	private int acqUploadPrimite;
	private int pacheteUploadTrimise;
	/**
	 * Cumulative over every DOWNLOAD_V2 pass of this thread; it is never reset per packet.
	 */
	private long bytesDescarcati;
	private Thread threadReceptionareACQ;

	/**
	 * Registers the per-thread statistics record with the measurement at construction, before any
	 * traffic.
	 */
	public ThreadClientMasurare(Masuratoare masuratoare, int numarThread, Progresie progresie) {
		this.masuratoare = masuratoare;
		this.numarThread = numarThread;
		this.progresie = progresie;
		
		this.masuratoareThread = new MasuratoareThread();
		this.masuratoareThread.setNumarThread(numarThread);
		masuratoare.addMasuratoareThread(masuratoareThread);
	}
	
	/**
	 * Must be called before start(), since run and every handler use the streams opened here.
	 */
	public void init(Integer port) throws UnknownHostException, IOException {
		this.socket = new Socket(Constante.ADRESA_SERVER, port);
		is = new DataInputStream(socket.getInputStream());
		os = new DataOutputStream(socket.getOutputStream());
	}

	public Socket getSocket() {
		return socket;
	}

	/**
	 * Closing after setting the flag makes a read or write blocked on the socket fail with an
	 * exception, so the loops reach their stop checks.
	 */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
		close();
	}

	/**
	 * Returns the acknowledgement sum, not a count of packets.
	 */
	public int getPacheteReceptionateDeServer() {
		return acqUploadPrimite;
	}

	public void setPacheteReceptionateDeServer(int pacheteReceptionateDeServer) {
		this.acqUploadPrimite = pacheteReceptionateDeServer;
	}

	public int getPacheteUploadTrimise() {
		return pacheteUploadTrimise;
	}

	public void setPacheteUploadTrimise(int pacheteUploadTrimise) {
		this.pacheteUploadTrimise = pacheteUploadTrimise;
	}


	@Override
	public void run() {
		if (masuratoare.getOperatie() == Constante.UPLOAD_V2) {
			// counts the acknowledgements sent back by the server during upload
			threadReceptionareACQ = new Thread() {
				@Override
				public void run() {
					
					try {
						// With a 10 second read timeout, a silent server makes readByte throw; the
						// catch below then ends this reader.
						socket.setSoTimeout(10000);
					} catch (SocketException e1) {
						e1.printStackTrace();
					}
					
					do {
						try {
							// Each byte read is added as a value rather than counted as one, and
							// the sum is mirrored into the statistics record.
							acqUploadPrimite += is.readByte();
							masuratoareThread.setAcqUploadPrimite(acqUploadPrimite);
						} catch (Exception e1) {
							// conexiunea inchisa sau oprita: nu mai vin confirmari
							break;
						}
					} while (!stopped);
				}
			}; 
			threadReceptionareACQ.start();
		}
		
		try {
			// All timestamps are nanoTime minus the measurement's start, so every thread's records
			// share one time origin.
			masuratoareThread.setTimestampStart(System.nanoTime() - masuratoare.getTimestampStart());

			// Requests are numbered 0, 1, 2 and so on; the progression supplies each packet's
			// size.
			int i = 0;
			do {
				MasuratoarePachet masuratoarePachet = new MasuratoarePachet(i++);
				masuratoarePachet.setMarimePachet(progresie.urmatoareaMarime());
				masuratoareThread.addMasuratoarePachet(masuratoarePachet);
					// Any operation not matched below is handled as a plain DOWNLOAD.
					if(masuratoare.getOperatie() == Constante.UPLOAD) {
						trateazaUpload(masuratoarePachet);
					} else if(masuratoare.getOperatie() == Constante.UPLOAD_V2) {
						trateazaUploadV2(masuratoarePachet);
					} else if(masuratoare.getOperatie() == Constante.UPLOAD_V2_ACQ) {
						// Sends one request per pass and does not set stopped, so it repeats until
						// stopped from outside, adding a packet record each time.
						trateazaUploadV2Acq();
					} else if(masuratoare.getOperatie() == Constante.DOWNLOAD_V2) {
						trateazaDownloadV2(masuratoarePachet);
					} else if(masuratoare.getOperatie() == Constante.ID_UPDATE) {
						// trateazaIdUpdate sets stopped, so the loop ends after this single pass.
						trateazaIdUpdate();
					} else {
						trateazaDownload(masuratoarePachet);
					}
				} while (!stopped && !OperatiiMasurare.isStopped());

			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(OperatiiMasurare.isStopped()) {
				TestOpritException testOprit = new TestOpritException("Proces de masurare oprit - tc!");
				testOprit.printStackTrace();
				throw testOprit;
			}
		} catch (Exception e) {
			// Failures from the loop end here: the streams and socket are closed and the error is
			// not reported further.
			try {
				close();
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Sends only a header carrying the measurement's identifiers. It reads no reply and ends the
	 * run loop by setting stopped.
	 */
	private void trateazaIdUpdate() throws IOException {
		AntetSocket antet = new AntetSocket();
		
		antet.setOperatie(Constante.ID_UPDATE);
		antet.setIdentificatorMasuratoare(masuratoare.getIdentificatorMasuratoare());
		antet.setIdMasuratoare(masuratoare.getId());
		
		byte[] antetByteArray = antet.toByteArray();
		
		os.write(antetByteArray);
		this.stopped = true;
	}

	/**
	 * The command timestamp is taken before the header is sent and the last-bytes timestamp after
	 * the payload, so the span covers the whole packet.
	 */
	public void trateazaUpload(MasuratoarePachet masuratoarePachet) throws IOException, TestOpritException {

		AntetSocket antet = new AntetSocket();
		antet.setOperatie(Constante.UPLOAD);
		antet.setIdentificatorMasuratoare(masuratoare.getIdentificatorMasuratoare());
		antet.setNumarCerere(masuratoarePachet.getNumarCerere());
		antet.setNumarThread(numarThread);
		antet.setMarimePachet(masuratoarePachet.getMarimePachet());
		antet.setMarimeChunk(Constante.CHUNK_SIZE);
		
		masuratoarePachet.setTimestampComanda(System.nanoTime() - masuratoare.getTimestampStart());

		byte[] antetByteArray = antet.toByteArray();

		os.write(antetByteArray);

		writeUploadData(masuratoarePachet);

		masuratoarePachet.setTimestampUltimiiBytes(System.nanoTime() - masuratoare.getTimestampStart());
	}

	//write data to server
	private void writeUploadData(MasuratoarePachet masuratoarePachet) throws TestOpritException {

		// The header counts toward the packet size, so only the remainder is sent as payload.
		// With, say, size 2600, header 100 and chunk 1000: payload 2500, sent as 1000, 1000 and
		// 500, and octetiTrimisi ends at 2600.
		int marimePachet = masuratoarePachet.getMarimePachet() - Constante.HEADER_SIZE;
		int octetiTrimisi = Constante.HEADER_SIZE;
		int offset = 0;
		int octetiTrimisiChunk = 0;

		do {

			int chunkBufferSize = marimePachet - offset;

			if (chunkBufferSize > Constante.CHUNK_SIZE) {
				chunkBufferSize = Constante.CHUNK_SIZE;
			}

			// Also ends at once when the packet is no larger than the header, so no payload is
			// written.
			if (chunkBufferSize <= 0) {
				break;
			}

			octetiTrimisi += chunkBufferSize;
			
			try {
				// Payload bytes come from pachetMaximal at the running offset, so that array must
				// hold at least the payload length.
				os.write(Constante.pachetMaximal, offset, chunkBufferSize);
				pacheteUploadTrimise++;
				masuratoareThread.setPacheteUploadTrimise(pacheteUploadTrimise);
			} catch (IOException e) {
				break;
			}
			octetiTrimisiChunk = octetiTrimisiChunk + chunkBufferSize;

			if (octetiTrimisiChunk == Constante.CHUNK_SIZE) {
				octetiTrimisiChunk = 0;
			}

			offset += chunkBufferSize;

			masuratoarePachet.setBytesTransferati(octetiTrimisi);
			masuratoarePachet.setTimestampUltimiiBytes(System.nanoTime() - masuratoare.getTimestampStart());
			// A local stop returns quietly; a global stop is raised as TestOpritException to the
			// caller.
			if(stopped || OperatiiMasurare.isStopped()) {
				if(OperatiiMasurare.isStopped()) {
					TestOpritException testOprit = new TestOpritException("Proces de masurare oprit!");
					testOprit.printStackTrace();
					throw testOprit;
				}
				return;
			}

		} while (true);

		masuratoarePachet.setBytesTransferati(octetiTrimisi);
	}

	/**
	 * Sends a header with request 0 and size 0, then blocks for a 4-byte int from the server, the
	 * acknowledgement count stored on the measurement.
	 */
	public void trateazaUploadV2Acq() throws IOException {
		
		AntetSocket antet = new AntetSocket();
		
		antet.setOperatie(Constante.UPLOAD_V2_ACQ);
		antet.setIdentificatorMasuratoare(masuratoare.getIdentificatorMasuratoare());
		antet.setNumarCerere(0);
		antet.setNumarThread(numarThread);
		antet.setMarimePachet(0);
		
		os.write(antet.toByteArray());
		int numarAcq = is.readInt();
		masuratoare.setNumarAcqUploadV2(numarAcq);
	}

	/**
	 * Same header as trateazaUpload but with UPLOAD_V2; the data that follows is not limited by
	 * the packet size.
	 */
	public void trateazaUploadV2(MasuratoarePachet masuratoarePachet) throws IOException, TestOpritException {

		AntetSocket antet = new AntetSocket();
		antet.setOperatie(Constante.UPLOAD_V2);
		antet.setIdentificatorMasuratoare(masuratoare.getIdentificatorMasuratoare());
		antet.setNumarCerere(masuratoarePachet.getNumarCerere());
		antet.setNumarThread(numarThread);
		antet.setMarimePachet(masuratoarePachet.getMarimePachet());
		antet.setMarimeChunk(Constante.CHUNK_SIZE);
		
		masuratoarePachet.setTimestampComanda(System.nanoTime() - masuratoare.getTimestampStart());

		byte[] antetByteArray = antet.toByteArray();

		os.write(antetByteArray);

		writeUploadDataV2(masuratoarePachet);

		masuratoarePachet.setTimestampUltimiiBytes(System.nanoTime() - masuratoare.getTimestampStart());
	}

	private void writeUploadDataV2(MasuratoarePachet masuratoarePachet) throws TestOpritException {

		// Integer division: with, say, a 10-byte array and chunk 4 there are 2 segments, and the
		// last 2 bytes are never sent.
		int numarSegmente = Constante.pachetMaximal.length / Constante.CHUNK_SIZE;
		
		// Repeats the whole array until a stop flag is set, so one call normally streams for the
		// rest of the test and covers one packet record.
		do {

			for (int i = 0; i < numarSegmente; i++) {
				if(!stopped && !OperatiiMasurare.isStopped()) {
					try {
						os.write(Constante.pachetMaximal, i * Constante.CHUNK_SIZE, Constante.CHUNK_SIZE);
						pacheteUploadTrimise++;
						masuratoareThread.setPacheteUploadTrimise(pacheteUploadTrimise);
					} catch (IOException e) {
						// A write failure returns without throwing, even when the global stop flag
						// is set.
						return;
					}
				} else {
					break;
				}
			}

			if(stopped || OperatiiMasurare.isStopped()) {
				break;
			}

		} while (true);
		
		if(OperatiiMasurare.isStopped()) {
			TestOpritException testOprit = new TestOpritException("Proces de masurare oprit!");
			testOprit.printStackTrace();
			throw testOprit;
		}
	}

	/**
	 * Requests a packet of the progression's size, then reads it to completion before the next
	 * request.
	 */
	public void trateazaDownload(MasuratoarePachet masuratoarePachet) throws IOException, TestOpritException {

		masuratoarePachet.setOperatie(Constante.DOWNLOAD);

		AntetSocket antet = new AntetSocket();
		antet.setOperatie(Constante.DOWNLOAD);
		antet.setIdentificatorMasuratoare(masuratoare.getIdentificatorMasuratoare());
		antet.setNumarCerere(masuratoarePachet.getNumarCerere());
		antet.setNumarThread(numarThread);
		antet.setMarimePachet(masuratoarePachet.getMarimePachet());
		
		masuratoarePachet.setTimestampComanda(System.nanoTime() - masuratoare.getTimestampStart());

		os.write(antet.toByteArray());

		// Taken right after the request is written, before any data has been read.
		masuratoarePachet.setTimestampPrimiiBytes(System.nanoTime() - masuratoare.getTimestampStart());

		readDownloadData(masuratoarePachet);

		masuratoarePachet.setTimestampUltimiiBytes(System.nanoTime() - masuratoare.getTimestampStart());

	}

	private void readDownloadData(MasuratoarePachet masuratoarePachet) throws TestOpritException {
		byte[] buffer = new byte[Constante.CHUNK_SIZE];
		int readedData = 0;
		try {

			do {
				int lungime = is.read(buffer);
				if (lungime < 0) {
					// serverul a inchis conexiunea
					break;
				}
				readedData = readedData + lungime;

				masuratoarePachet.setBytesTransferati(readedData);
				masuratoarePachet.setTimestampUltimiiBytes(System.nanoTime() - masuratoare.getTimestampStart());

				// Ends the packet once the bytes read reach the requested size; the server closing
				// the stream ends it earlier.
				if (readedData >= (masuratoarePachet.getMarimePachet())) {
					break;
				}
				
				if(stopped || OperatiiMasurare.isStopped()) {
					if(OperatiiMasurare.isStopped()) {
						TestOpritException testOprit = new TestOpritException("Proces de masurare oprit!");
						testOprit.printStackTrace();
						throw testOprit;
					}
					break;
				}

			} while (true);

		} catch (IOException e) {
			// An I/O error is only printed. The bytes read so far are still recorded, and the
			// method returns normally, so run moves on to the next request.
			System.out.println("exceptie readDownloadData");
			e.printStackTrace();
		}

		masuratoarePachet.setBytesTransferati(readedData);
	}

	public void trateazaDownloadV2(MasuratoarePachet masuratoarePachet) throws IOException, TestOpritException {

		masuratoarePachet.setOperatie(Constante.DOWNLOAD);

		AntetSocket antet = new AntetSocket();
		antet.setOperatie(Constante.DOWNLOAD_V2);
		antet.setIdentificatorMasuratoare(masuratoare.getIdentificatorMasuratoare());
		antet.setNumarCerere(masuratoarePachet.getNumarCerere());
		antet.setNumarThread(numarThread);
		antet.setMarimePachet(masuratoarePachet.getMarimePachet());
		
		masuratoarePachet.setTimestampComanda(System.nanoTime() - masuratoare.getTimestampStart());

		os.write(antet.toByteArray());

		masuratoarePachet.setTimestampPrimiiBytes(System.nanoTime() - masuratoare.getTimestampStart());

		readDownloadDataV2(masuratoarePachet);

		masuratoarePachet.setTimestampUltimiiBytes(System.nanoTime() - masuratoare.getTimestampStart());

	}

	/**
	 * Reads as much as arrives, up to five chunks per call to read, until a stop flag is set or
	 * the stream ends, regardless of the packet size requested.
	 */
	private void readDownloadDataV2(MasuratoarePachet masuratoarePachet) throws TestOpritException {
		byte[] buffer = new byte[Constante.CHUNK_SIZE * 5];
		try {

			do {
				int lungime = is.read(buffer);
				if(lungime > 0) {
					bytesDescarcati += lungime;
				}
				if(lungime < 0) {
					System.out.println("lungime - " + lungime);
					break;
				}
				// Published after every read so progress is visible while the stream runs.
				masuratoareThread.setBytesDescarcati(bytesDescarcati);
				if (stopped || OperatiiMasurare.isStopped()) {
					break;
				}

			} while (true);

			// Only a global stop is raised as an exception; an I/O error is swallowed and the
			// method returns.
			if(OperatiiMasurare.isStopped()) {
				throw new TestOpritException("Proces de masurare oprit!");
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * Each close is guarded separately, so a failure or a null from an uninitialised stream does
	 * not skip the remaining closes.
	 */
	public void close() {
		try {
			is.close();
		} catch (Exception e) {
		}
		
		try {
			os.close();
		} catch (Exception e) {
		}
		
		try {
			socket.close();
		} catch (Exception e) {
		}
	}
}
