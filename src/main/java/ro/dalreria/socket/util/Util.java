package ro.dalreria.socket.util;

/**
 * Conversii long - octeti, cel mai putin semnificativ octet primul.
 */
public class Util {

	public static byte[] longToByteArray(long l) {
		byte[] octeti = new byte[8];
		for (int i = 0; i < 8; i++) {
			octeti[i] = (byte) (l >> (8 * i));
		}
		return octeti;
	}

	public static long byteArrayToLong(byte[] b) {
		long l = 0;
		for (int i = 7; i >= 0; i--) {
			l = (l << 8) | (b[i] & 0xFFL);
		}
		return l;
	}
}
