/*
 * Checked exception thrown when the shared stop flag ends a measurement.
 */
package ro.dalreria.socket.client;

public class TestOpritException extends Exception {


	private static final long serialVersionUID = 4707071317573390415L;

	public TestOpritException(String mesaj) {
		super(mesaj);	
	}
	
}
