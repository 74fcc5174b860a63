/*
 * Encodes and decodes the header of a request to the measurement server. toByteArray writes the
 * operation byte, the measurement identifier as a long and five ints, in that order and
 * big-endian. fromByteArray reads the fields back in the same order. The two timestamps are never
 * part of the byte form.
 */
package ro.dalreria.socket.antet;

import java.nio.ByteBuffer;

import lombok.Getter;
import lombok.Setter;
import ro.dalreria.socket.constante.Constante;

/**
 * Antetul unei cereri catre serverul de masurare: Constante.HEADER_SIZE octeti.
 * Marcajele de timp sunt folosite doar local si nu se transmit.
 */
@Getter
@Setter
public class AntetSocket {

	private byte operatie;
	private long identificatorMasuratoare;
	private int numarCerere;
	private int numarThread;
	private int marimePachet;
	private int marimeChunk;
	private int idMasuratoare;

	private long timestampInceput;
	private long timestampSfarsit;

	public byte[] toByteArray() {
		// The fields take 1 + 8 + 5 × 4 = 29 bytes. HEADER_SIZE must be at least 29, or put throws
		// BufferOverflowException. Any bytes beyond 29 stay zero.
		ByteBuffer buffer = ByteBuffer.allocate(Constante.HEADER_SIZE);
		buffer.put(operatie);
		buffer.putLong(identificatorMasuratoare);
		buffer.putInt(numarCerere);
		buffer.putInt(numarThread);
		buffer.putInt(marimePachet);
		buffer.putInt(marimeChunk);
		buffer.putInt(idMasuratoare);
		return buffer.array();
	}

	public static AntetSocket fromByteArray(byte[] octeti) {
		// Reads only the first HEADER_SIZE bytes. If the array is shorter, wrap throws
		// IndexOutOfBoundsException.
		ByteBuffer buffer = ByteBuffer.wrap(octeti, 0, Constante.HEADER_SIZE);
		AntetSocket antet = new AntetSocket();
		antet.setOperatie(buffer.get());
		antet.setIdentificatorMasuratoare(buffer.getLong());
		antet.setNumarCerere(buffer.getInt());
		antet.setNumarThread(buffer.getInt());
		antet.setMarimePachet(buffer.getInt());
		antet.setMarimeChunk(buffer.getInt());
		antet.setIdMasuratoare(buffer.getInt());
		return antet;
	}
}
