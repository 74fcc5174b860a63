/*
 * Callback that receives each computed transfer speed, in bits per second.
 */
package ro.dalreria.socket.client;

public interface MasuratoareListener {

	void setViteza(long l);
}
