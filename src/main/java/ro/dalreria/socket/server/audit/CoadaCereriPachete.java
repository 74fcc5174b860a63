package ro.dalreria.socket.server.audit;

import java.util.Queue;
import java.util.concurrent.SynchronousQueue;

import ro.dalreria.socket.antet.AntetSocket;

public class CoadaCereriPachete {

	private static Queue<AntetSocket> coada = new SynchronousQueue<AntetSocket>();

	public static void salveazaCererePachet(AntetSocket antet) {
		coada.add(antet);
	}
	
	public static AntetSocket poll() {
		return coada.poll();
	}

}
