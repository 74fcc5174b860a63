/*
 * Holds socket headers in a static, thread-safe FIFO queue: salveazaCererePachet appends, and poll
 * removes the oldest or returns null when empty.
 */
package ro.dalreria.socket.server.audit;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import ro.dalreria.socket.antet.AntetSocket;

public class CoadaCereriPachete {

	private static Queue<AntetSocket> coada = new ConcurrentLinkedQueue<AntetSocket>();

	public static void salveazaCererePachet(AntetSocket antet) {
		coada.add(antet);
	}
	
	public static AntetSocket poll() {
		return coada.poll();
	}

}
