/*
 * Holds process-wide settings as static fields: operation codes, size constants, server address
 * and ports, database settings and test tuning values. The non-final fields act as shared mutable
 * state, since Masuratoare's chunk calculations overwrite CHUNK_SIZE and NUMAR_THREADURI at
 * runtime.
 */
package ro.dalreria.socket.constante;

import java.util.Random;

public class Constante {

    public static final byte DOWNLOAD = 1;
    public static final byte UPLOAD = 2;
    public static final byte DOWNLOAD_V2 = 4;
    public static final byte UPLOAD_V2 = 3;
    public static final byte UPLOAD_V2_ACQ = 5;
    public static final byte ID_UPDATE = 6;
    public static final byte PACHETE_UDP = 10;

    public static final int INT_SIZE = 4;
    public static final int LONG_SIZE = 8;

    public static final int HEADER_SIZE = 29;

    /**
     * Fifteen sizes, each double the one before, from 1024 (2^10) up to 16777216 (2^24).
     */
    public static final int  MARIMI_PACHETE [] = {1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216};

    public static final int NUMAR_MINIM_THREADURI = 5;

    public static String ADRESA_SERVER = "speedtest-server.example";

    public static boolean TESTE_LOCALE = false;

    public static int PORT_SERVER = 9992;
    public static int PORT_UDP_SERVER = 9994;

    public static String JDBC_URL;
    public static String DATABASE_USERNAME;
    public static String DATABASE_PASSWORD;
    public static Integer MAX_POOL_SIZE;
    public static Integer CONNECTION_TIMEOUT;

    /**
     * Reassigned to 1500, 4096 or 65536 by Masuratoare's chunk calculations, and upload byte
     * totals multiply acknowledgement counts by its current value.
     */
    public static int CHUNK_SIZE = 10240;

    public static int CHUNK_SIZE_SERVER = 65536;

    public static int NUMAR_THREADURI = 5;

    public static int NUMAR_PACHETE_UDP = 1000;

    public static String VERSIUNE = "V2.0";

    public static int DURATA_TOTALA_TEST = 30;

    /**
     * Ten million bytes, allocated and filled once when the class first loads.
     */
    public static byte pachetMaximal[] = new byte[10000000];

    // Fill the maximal packet with random bytes once, at class load
    static {
        Random random = new Random();
        random.nextBytes(pachetMaximal);
    }

}
