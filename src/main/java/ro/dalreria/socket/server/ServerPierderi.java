/*
 * Counts UDP packets per measurement id: a receiver thread decodes each datagram into a long id
 * and increments its tally in a static map, and extrageNumarPachete returns a tally and clears it,
 * so each call reports packets since the previous one.
 */
package ro.dalreria.socket.server;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.util.Util;

public class ServerPierderi extends Thread {
	
	private static final Logger LOG = LogManager.getLogger(ServerPierderi.class);

	/**
	 * Shared between the receiver thread and callers, accessed only under lock.
	 */
	private static Map<Long, Integer> pacheteMasuratori = new HashMap<Long, Integer>();

	private static Object lock = new Object();
	
	private static void adaugaMasuratoare(Long idMasuratoare) {
		synchronized (lock) {
			Integer nrPachete = pacheteMasuratori.get(idMasuratoare);
			if (nrPachete == null) {
				nrPachete = 0;
				LOG.debug("Masuratoare noua: " + idMasuratoare);
			}
			nrPachete = nrPachete + 1;
			pacheteMasuratori.put(idMasuratoare, nrPachete);
		}
	}

	public static Integer extrageNumarPachete(Long idMasuratoare) {
		synchronized (lock) {
			Integer nrPachete = pacheteMasuratori.get(idMasuratoare);
			if (nrPachete == null) {
				nrPachete = 0;
			}
			// Removal resets the tally, so a repeat call returns 0 until new packets arrive.
			pacheteMasuratori.remove(idMasuratoare);
			LOG.debug("Numar pachete: " + nrPachete + " pentru masuratoarea: " + idMasuratoare);
			return nrPachete;
		}
	}

	@Override
	public void run() {
		LOG.debug("ServerPierderi - started");
		while (true) {
			try (DatagramSocket serverSocket = new DatagramSocket(Constante.PORT_UDP_SERVER)) {
				// Reused for every receive; getData returns the whole array.
				byte[] receiveData = new byte[128];
				while (true) {
					DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
					serverSocket.receive(receivePacket);
					byte[] octeti = receivePacket.getData();
					Long idMasuratoare = Util.byteArrayToLong(octeti);
					adaugaMasuratoare(idMasuratoare);
				}
			} catch (Exception e) {
				LOG.error("Error occurred during loss server operation", e);
				// Any failure ends the thread; the socket is closed first.
				break;
			} 
		}
	}
}
