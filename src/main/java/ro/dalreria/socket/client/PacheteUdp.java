/*
 * Sends a burst of UDP datagrams carrying a measurement identifier to the server and, over a
 * separate TCP connection, asks the server for a packet count, letting a caller compare packets
 * sent with the count the server reports.
 */
package ro.dalreria.socket.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

import ro.dalreria.socket.antet.AntetSocket;
import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.util.Util;

public class PacheteUdp {

	public static void trimitePacheteUdp(AntetSocket antet, int numarPachete, int portUdp) throws Exception	{
		
		// Every datagram carries the same identifier bytes; UDP gives no delivery confirmation, so
		// a successful send doesn't mean the server got the packet.
		byte[] sendData = Util.longToByteArray(antet.getIdentificatorMasuratoare());  

		InetAddress ipAddress = InetAddress.getByName(Constante.ADRESA_SERVER);        
        try (DatagramSocket clientSocket = new DatagramSocket()) {
	        for (int i = 0; i < numarPachete; i++) {
	        	DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, ipAddress, portUdp);                
	            clientSocket.send(sendPacket);  
	            // Progress is printed after every hundredth packet, e.g. after packets 100 and
	            // 200.
	            if ((i+1)%100 == 0) {
	            	System.out.println("Pachete UDP: " + (i+1));
	            }
	        }
        }
	}
	
	public static int getNumarPacheteServer(AntetSocket antet, double testIdentifier, int port) throws Exception {

		// try-with-resources closes the socket, and with it its streams, on return or on any
		// exception.
		try (Socket socket = new Socket(Constante.ADRESA_SERVER, port)) {
			// Reads time out after 15 seconds; readInt needs exactly four big-endian bytes and
			// throws EOFException if the server closes first.
			socket.setSoTimeout(15000);
			DataInputStream is = new DataInputStream(socket.getInputStream());
			DataOutputStream os = new DataOutputStream(socket.getOutputStream());

			byte[] antetByteArray;
			
			antetByteArray = antet.toByteArray();
			os.write(antetByteArray);
				        	        
			return(is.readInt());
		}
	}
}
