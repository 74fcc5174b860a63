package ro.dalreria.socket.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ro.dalreria.socket.antet.AntetSocket;
import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.server.entity.MeasurementInfo;

public class ServerPacheteWorker extends Thread
{
	private final static Logger LOG = LogManager.getLogger(ServerPacheteWorker.class);
	/**
	 * This map is shared by all workers and is touched only through the two static synchronized
	 * methods below.
	 */
	private static Map<Long, Integer> acqUploadV2 = new HashMap<>();
	private Socket socket;
	private DataInputStream is;
	private DataOutputStream os;
	private int numarWorker;

	public ServerPacheteWorker(Socket socket, DataInputStream is, DataOutputStream os, int numarWorker)
	{
        LOG.trace("Create new worker");
		this.socket = socket;
		this.is = is;
		this.os = os;
		this.numarWorker = numarWorker;
	}

	private static synchronized int getAcqUploadV2(Long identificator)
	{
		LOG.trace("getAcqUpload");
		Integer numarAcqInHash = acqUploadV2.get(identificator);
		if (numarAcqInHash == null)
		{
			numarAcqInHash = 0;
		}
		return numarAcqInHash;
	}

	private static synchronized void addAcqUploadV2Thread(Long identificator, Integer numarAcqUploadV2Thread)
	{
		Integer numarAcqInHash = acqUploadV2.get(identificator);
		if (numarAcqInHash == null)
		{
			numarAcqInHash = 0;
		}
		// This keeps a running total across all connections of one measurement; an absent
		// identifier counts from 0.
		acqUploadV2.put(identificator, numarAcqInHash + numarAcqUploadV2Thread);
	}

	/**
	 * Ruleaza threadul.
	 */
	@Override
	public void run()
	{
		LOG.trace("ServerPacheteWorker pornit");
		byte[] chunk = new byte[4000];

		try
		{
			while (true)
			{
				//se citeste fragmentul de antet
				int len = 0;
				// The first read is taken as the header; any payload bytes it also pulled in are
				// passed on as len to the upload handlers.
				len = is.read(chunk);

                if (len == 0 || len == -1) {
                    break;
                }
				//se salveaza timpul de dupa citirea antetului
				long timestampInceput = System.nanoTime();

				//se extrage antetul din succesiunea de octeti
				AntetSocket antet = AntetSocket.fromByteArray(chunk);
				// The start time is taken after the header read, so waiting for the header is not
				// measured.
				antet.setTimestampInceput(timestampInceput);

				if (antet.getOperatie() == Constante.DOWNLOAD)
				{
					trateazaDownload(antet);
				}
				else if (antet.getOperatie() == Constante.DOWNLOAD_V2)
				{
					trateazaDownloadV2(antet);
				}
				else if (antet.getOperatie() == Constante.UPLOAD)
				{
					trateazaUpload(antet, len);
				}
				else if (antet.getOperatie() == Constante.UPLOAD_V2)
				{
					trateazaUploadV2(antet, len);
				}
				else if (antet.getOperatie() == Constante.UPLOAD_V2_ACQ)
				{
					trateazaNumarAcqUploadV2(antet);
				}
				else if (antet.getOperatie() == Constante.PACHETE_UDP)
				{
					trateazaNumarPacheteUdp(antet);
				} else if (antet.getOperatie() == Constante.ID_UPDATE) {
                    trateazaIdUpdate(antet);
                }
			}
		}
		catch (Exception e)
		{
			//la eroare se opresc transferurile de date

		}
		// This is reached on stream end or on any exception from a handler; close() tries all
		// three closes even if one fails.
		close();
	}

	public void close()
	{
		try
		{
			is.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			os.close();
		}
		catch (Exception e)
		{
		}
		try
		{
			socket.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Trimite octeti din pachetMaximal pana la atingerea dimensiunii primite.
	 *
	 * @param antet antetul cu dimensiunea in octeti a pachetului care va fi trimis
	 */
	private void trateazaDownload(AntetSocket antet)
	{
		LOG.trace("trateazaDownload");
		int marimePachet = antet.getMarimePachet();
		int offset = 0;
		while (true)
		{
			int len = marimePachet - offset;
			// CHUNK_SIZE is a shared static that ProgresieCrescatoareLimitataIncalzire rewrites,
			// so chunking can change between calls.
			if (len > Constante.CHUNK_SIZE) //compar si limitez cu chunk size
			{
				len = Constante.CHUNK_SIZE;
			}
			if (len == 0)
			{
				LOG.debug("Thread - " + numarWorker + " : " + offset + " bytes trimisi");
				antet.setTimestampSfarsit(System.nanoTime());
				break;
			}
			try
			{
				// Offsets index pachetMaximal, so marimePachet must not exceed its 10000000 bytes;
				// the IndexOutOfBoundsException this would raise is not caught here and ends the
				// worker.
				os.write(ServerPachete.pachetMaximal, offset, len);
				offset += len;
			}
			catch (IOException e)
			{
				break;
			}
		}
	}

	/**
	 * Trimite continutul pachetMaximal de n ori.
	 *
     * Datele sunt continuu transmise pana la eroare sau pana la apelul comenzii close
	 * @param antet antetul cu identificatorul masuratorii
	 */
	private void trateazaDownloadV2(AntetSocket antet)
	{
		LOG.trace("trateazaDownloadV2: "  + " -> " + antet.getIdentificatorMasuratoare());
		//pachetul de date din memorie se imparte in segmente de cate CHUNK_SIZE_SERVER octeti
        int numarSegmente = ServerPachete.pachetMaximal.length / Constante.CHUNK_SIZE_SERVER;
		// Integer division means any remainder of pachetMaximal beyond whole segments is never
		// sent.
		int numarChunkuriTrimise = 0;
		while (true)
		{
			for (int i = 0; i < numarSegmente; ++i) {
				try {
					os.write(ServerPachete.pachetMaximal, i * Constante.CHUNK_SIZE_SERVER, Constante.CHUNK_SIZE_SERVER);
					os.flush();
					try {
						TimeUnit.NANOSECONDS.sleep(500);
					} catch (InterruptedException e) {

					}
					++numarChunkuriTrimise;
				} catch (IOException e) {
					//se salveaza numarul de octeti trimisi si timpul
					MeasurementInfo info = new MeasurementInfo();
					info.setMeasurementType(Constante.DOWNLOAD_V2);
					// Only fully written chunks count, and the duration runs in nanoseconds from
					// the header timestamp; the failed write is what records the measurement.
					info.setBytes(numarChunkuriTrimise * Constante.CHUNK_SIZE_SERVER);
					info.setStartTime(antet.getTimestampInceput());
					info.setEndTime(System.nanoTime());
					info.setDuration(info.getEndTime() - info.getStartTime());
					Centralizer.getInstance().add(antet.getIdentificatorMasuratoare(), info);
					return;
				}
			}

		}
	}

	/**
	 * Trimite clientului numarul de pachete UDP primite pentru masuratoare.
	 *
	 * @param antet antetul cu identificatorul masuratorii
	 */
	private void trateazaNumarPacheteUdp(AntetSocket antet)
	{
		Long idMasuratoare = antet.getIdentificatorMasuratoare();
		int numarPacheteUdp = ServerPierderi.extrageNumarPachete(idMasuratoare);
		LOG.trace("trateazaNumarPacheteUdp - " + numarPacheteUdp);
		try
		{
			os.writeInt(numarPacheteUdp);
		}
		catch (Exception e)
		{
            e.printStackTrace();
		}
	}

	private void trateazaNumarAcqUploadV2(AntetSocket antet)
	{
		int numarAcq = getAcqUploadV2(antet.getIdentificatorMasuratoare());
		LOG.trace("trateazaNumarAcqUploadV2 - " +numarAcq);
		try
		{
			os.writeInt(numarAcq);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Citeste datele trimise de client si confirma fiecare chunk primit; dupa durata din antet
	 * salveaza masuratoarea si inchide conexiunea.
	 *
	 * @param antet antetul cu marimea chunk-ului si durata in milisecunde
	 * @param lungime numarul de octeti cititi deja odata cu antetul
	 * @throws Exception la eroare de citire sau scriere
	 */
	private void trateazaUploadV2(AntetSocket antet, int lungime) throws Exception
	{
		LOG.trace("trateazaUploadV2: " + " -> " + antet.getIdentificatorMasuratoare());
		// The count starts from the bytes read with the header, so those count toward the first
		// chunk.
		long readedUpload = lungime;
		int numarACQTrimise = 0;
		int marimeChunkClient = antet.getMarimeChunk();
		int numarChunkuriPrimite = 0;
		byte[] buffer = new byte[100000];
		try
		{
			socket.setSoTimeout(20000);
		}
		catch (SocketException e)
		{
		    LOG.debug(e + "- " +antet.getNumarThread());
		    LOG.debug("Exception setting socket timeout", e);
		}
		long start = System.currentTimeMillis();
		long startNano = System.nanoTime();
		while (true)
		{
			int len = 0;
			try
			{
				len = is.read(buffer);
				if (len == -1 || len == 0)
				{
					break;
				}
				readedUpload += len;
				// Each reply byte is the number of newly completed chunks. For example, with chunk
				// 10000, 4000 bytes read with the header plus a read of 100000 gives 10, and
				// another 6000 gives 1.
				numarChunkuriPrimite = (int) (readedUpload / marimeChunkClient);
				if (numarChunkuriPrimite > numarACQTrimise)
				{
					addAcqUploadV2Thread(antet.getIdentificatorMasuratoare(), numarChunkuriPrimite - numarACQTrimise);
					os.writeByte(numarChunkuriPrimite - numarACQTrimise);
					numarACQTrimise = numarChunkuriPrimite;
				}
				// marimePachet is read here as a duration in milliseconds. After it, the
				// measurement is recorded and the socket closed, so the next read throws and ends
				// run().
				if (System.currentTimeMillis() - start >= antet.getMarimePachet())
				{
					MeasurementInfo info = new MeasurementInfo();
					info.setMeasurementType(Constante.UPLOAD_V2);
					info.setStartTime(startNano);
					info.setEndTime(System.nanoTime());
					info.setDuration(info.getEndTime() - info.getStartTime());
					// The bytes recorded are acknowledged chunks times chunk size, not raw bytes
					// read.
					info.setBytes(numarACQTrimise * marimeChunkClient);
					Centralizer.getInstance().add(antet.getIdentificatorMasuratoare(), info);
					close();
				}
			}
			catch (Exception ex)
			{
                throw ex;
			}
		}
	}

	/**
	 * Citeste continutul trimis pana la atingerea dimensiunii primite.
	 *
	 * @param antet antetul cu dimensiunea in octeti a pachetului care va fi trimis
	 * @param lungime numarul de octeti cititi deja odata cu antetul
	 */
	private void trateazaUpload(AntetSocket antet, int lungime)
	{
		LOG.trace("trateazaUpload");
		int readedUpload = lungime;
		//pot fi trimis dimensiuni chunk diferite in incalzire si in transfer
		byte[] buffer = new byte[antet.getMarimeChunk()];
		// Payload bytes already read past the header count toward the first chunk.
		int readedUploadChunk = lungime - Constante.HEADER_SIZE;
		while (true)
		{
			int len = 0;
			try
			{
				len = is.read(buffer);
				readedUploadChunk += len;
				readedUpload += len;
				// o citire poate trece peste marginea unui chunk: confirmare pentru fiecare chunk complet
				while (readedUploadChunk >= antet.getMarimeChunk())
				{
					try	{
					    // A read may span several chunk boundaries; one zero byte is sent per
					    // complete chunk and the remainder carries over.
					    os.writeByte(0);
					    readedUploadChunk -= antet.getMarimeChunk();
					} catch (Exception e)
					{
                        e.printStackTrace();
						return;
					}
				}
				if (readedUpload >= antet.getMarimePachet() || len == 0 || len == -1)
				{
				    try {
				        // One extra zero byte marks the end; it is sent when the total, including
				        // the header, reaches marimePachet or the stream ends.
				        os.writeByte(0);
                        break;
                    } catch (Exception e) {
				        break;
                    }

				}
			}
			catch (IOException e)
			{
                e.printStackTrace();
				break;
			}
		}
	}

	private void trateazaIdUpdate(AntetSocket antet)
    {
        LOG.debug(antet.toString());
        Centralizer.getInstance().computeSpeedAndSave(antet.getIdentificatorMasuratoare(), antet.getIdMasuratoare());
    }


}
