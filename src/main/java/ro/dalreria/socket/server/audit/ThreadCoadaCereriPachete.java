package ro.dalreria.socket.server.audit;

public class ThreadCoadaCereriPachete extends Thread {

	@Override
	public void run() {
		// Drains the request queue once a second, discarding the entries
		while (true) {
			// Removes at most one entry per second; null on an empty queue is ignored.
			CoadaCereriPachete.poll();
			
			try {
				Thread.sleep(1000);
			} catch(Exception e) {
				// intrerupt: threadul se opreste
				return;
			}
		}
	}
}
