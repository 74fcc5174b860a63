/*
 * Starts the measurement server once, in-process on free ports, then drives the client operations
 * against it. The tests cover download and upload V2 with speeds saved in PostgreSQL, a client
 * thread stopping when its peer closes, upload V1 acknowledgements, UDP packet counting, the
 * download warm-up and the progression printout. All tests share the static port and portUdp
 * fields and the Constante fields that porneste sets. They depend on porneste having run first
 * under @BeforeAll.
 */
package ro.dalreria.socket.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ro.dalreria.socket.antet.AntetSocket;
import ro.dalreria.socket.client.OperatiiMasurare;
import ro.dalreria.socket.client.PacheteUdp;
import ro.dalreria.socket.client.ThreadClientMasurare;
import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.masuratoare.Masuratoare;
import ro.dalreria.socket.progresie.ProgresieConstanta;
import ro.dalreria.socket.progresie.TesteProgresii;
import ro.dalreria.socket.server.audit.CoadaCereriPachete;

public class ServerPacheteTest {

	/**
	 * Stays zero until porneste finishes, so it also serves as the started-once flag checked
	 * below.
	 */
	public static int port;
	public static int portUdp;

	/** Porneste o data serverul de masurare, prin main, pe porturi libere si baza din config.properties. */
	@BeforeAll
	public static synchronized void porneste() throws Exception {
		// With synchronized, a repeated call returns here instead of starting a second server in
		// the same JVM.
		if (port != 0) {
			return;
		}
		Properties props = new Properties();
		props.load(new FileReader("config.properties"));
		// Binding to port 0 lets the system choose two free ports; both sockets close at the end
		// of the try so the server can bind them.
		try (ServerSocket s1 = new ServerSocket(0); ServerSocket s2 = new ServerSocket(0)) {
			props.setProperty("port", "" + s1.getLocalPort());
			props.setProperty("port_udp", "" + s2.getLocalPort());
		}
		// The server reads a temporary copy with the chosen ports, leaving config.properties
		// unchanged.
		File config = File.createTempFile("server", ".properties");
		config.deleteOnExit();
		props.store(new FileWriter(config), null);
		Thread server = new Thread(() -> ServerPachete.main(new String[] { config.getPath() }));
		// As a daemon, the server thread does not keep the JVM alive after the tests end.
		server.setDaemon(true);
		server.start();
		// Waits until Constante.PORT_UDP_SERVER equals the UDP port written to the copy, which
		// shows main has read it.
		while (Constante.PORT_UDP_SERVER != Integer.parseInt(props.getProperty("port_udp"))) {
			Thread.sleep(50);
		}
		// the server listens once its database pool is up, which takes a while in a new JVM
		for (boolean asculta = false; !asculta; Thread.sleep(50)) {
			try (Socket s = new Socket("localhost", Constante.PORT_SERVER)) {
				asculta = true;
			} catch (IOException e) {
				// not yet
			}
		}
		Thread.sleep(500);
		port = Constante.PORT_SERVER;
		portUdp = Constante.PORT_UDP_SERVER;
		// The client helpers below connect through Constante.ADRESA_SERVER, so it must point at
		// the local server.
		Constante.ADRESA_SERVER = "localhost";
	}

	/**
	 * Opens a new JDBC connection with the database settings of config.properties, the same ones
	 * copied into the server's configuration.
	 */
	public static Connection conexiune() throws Exception {
		Properties props = new Properties();
		props.load(new FileReader("config.properties"));
		return DriverManager.getConnection(props.getProperty("database.jdbc_url"),
				props.getProperty("database.username"), props.getProperty("database.password"));
	}

	@Test
	public void masurareV2SalvataDeServer() throws Exception {
		// as the client does before each test: a stopped automated run leaves the flag set
		OperatiiMasurare.setStopped(false);
		// The nano time serves as a measurement identifier that no earlier run has used, and the
		// download and upload share it.
		long identificator = System.nanoTime();
		Masuratoare download = new Masuratoare();
		download.setIdentificatorMasuratoare(identificator);
		download.setOperatie(4);
		OperatiiMasurare.masoaraDownloadV2(download, 2, new ProgresieConstanta(1000000), 1, null, port);
		assertTrue(download.getTotalDownloadTransfer() > 0);

		Masuratoare upload = new Masuratoare();
		upload.setIdentificatorMasuratoare(identificator);
		upload.setOperatie(3);
		// This sets a global that is not restored afterwards, so later tests in the same JVM see a
		// chunk size of 16384.
		Constante.CHUNK_SIZE = 16384;
		OperatiiMasurare.masoaraUploadV2(upload, 2, new ProgresieConstanta(1000), 2, null, port);
		assertTrue(upload.getNumarAcqUploadV2() > 0, "operatia 5 intoarce confirmarile");

		int id;
		try (Connection c = conexiune(); Statement st = c.createStatement()) {
			// The empty row's generated Id is what updateIdMeasurement links to the identifier, so
			// the server can write its speeds into that row.
			ResultSet rs = st.executeQuery("insert into Masuratori default values returning Id");
			rs.next();
			id = rs.getInt(1);
			// the speeds are saved whatever the server's locale writes as decimal separator
			Locale locale = Locale.getDefault();
			Locale.setDefault(Locale.forLanguageTag("ro-RO"));
			try {
				OperatiiMasurare.updateIdMeasurement(identificator, id, port);
				Thread.sleep(500);
			} finally {
				// Restoring the default keeps the Romanian locale from leaking into other tests.
				Locale.setDefault(locale);
			}
			double dl = 0, ul = 0;
			// Polls every 100 ms, at most 50 times (about 5 s), until both speeds are nonzero.
			for (int i = 0; i < 50 && (dl == 0 || ul == 0); i++) {
				Thread.sleep(100);
				rs = st.executeQuery("select VitezaDlServer, VitezaUlServer from Masuratori where Id = " + id);
				rs.next();
				dl = rs.getDouble(1);
				ul = rs.getDouble(2);
			}
			assertTrue(dl > 0, "viteza download server");
			assertTrue(ul > 0, "viteza upload server");
		}
	}

	@Test
	public void descarcareaSeOpresteCandServerulInchideConexiunea() throws Exception {
		OperatiiMasurare.setStopped(false);
		for (int operatie : new int[] { 1, 4 }) {
			try (ServerSocket server = new ServerSocket(0)) {
				Masuratoare masuratoare = new Masuratoare();
				masuratoare.setOperatie(operatie);
				// Each client talks to a throwaway ServerSocket instead of the real server, so the
				// test controls when the connection closes.
				ThreadClientMasurare client = new ThreadClientMasurare(masuratoare, 0, new ProgresieConstanta(100000));
				client.init(server.getLocalPort());
				client.start();
				try (Socket conexiune = server.accept()) {
					// Reads only the header, sends 10 bytes and closes; the client then has 5 s to
					// finish.
					conexiune.getInputStream().readNBytes(Constante.HEADER_SIZE);
					conexiune.getOutputStream().write(new byte[10]);
				}
				client.join(5000);
				boolean blocat = client.isAlive();
				// Stopping the thread before the assertion ensures a blocked client does not keep
				// running after a failure.
				client.setStopped(true);
				assertFalse(blocat, "operatia " + operatie);
			}
		}
	}

	@Test
	public void uploadV1ConfirmaFiecareChunk() throws Exception {
		AntetSocket antet = new AntetSocket();
		antet.setOperatie((byte) 2);
		antet.setMarimeChunk(1000);
		// The payload is 5000 bytes in 1000-byte chunks: five chunk acknowledgements plus one for
		// the packet end gives the expected 6.
		antet.setMarimePachet(Constante.HEADER_SIZE + 5000);
		try (Socket socket = new Socket("localhost", port)) {
			socket.setSoTimeout(1000);
			// the first read takes the header and a chunk and a half
			ByteArrayOutputStream inceput = new ByteArrayOutputStream();
			inceput.write(antet.toByteArray());
			inceput.write(new byte[1500]);
			socket.getOutputStream().write(inceput.toByteArray());
			// The pause makes the server's first read see only the header and 1500 bytes, so one
			// chunk is split across two reads.
			Thread.sleep(300);
			socket.getOutputStream().write(new byte[3500]);
			int confirmari = 0;
			try {
				// Each acknowledgement is a zero byte; counting stops at a nonzero byte, end of
				// stream (-1) or the 1 s timeout.
				while (socket.getInputStream().read() == 0) {
					confirmari++;
				}
			} catch (SocketTimeoutException e) {
				// no more acknowledgements
			}
			assertEquals(6, confirmari, "one for each chunk and one at the end of the packet");
		}
		CoadaCereriPachete.salveazaCererePachet(antet);
		assertSame(antet, CoadaCereriPachete.poll(), "the packet request waits in the queue");
	}

	@Test
	public void pacheteUdpNumarateDeServer() throws Exception {
		AntetSocket antet = new AntetSocket();
		antet.setOperatie((byte) 10);
		antet.setIdentificatorMasuratoare(System.nanoTime());
		// Sends 100 UDP packets, then waits 300 ms for the server to count them before asking over
		// TCP.
		PacheteUdp.trimitePacheteUdp(antet, 100, portUdp);
		Thread.sleep(300);
		assertEquals(100, PacheteUdp.getNumarPacheteServer(antet, 0, port));
		// The server drops the count once it has been read, so a second query returns 0.
		assertEquals(0, PacheteUdp.getNumarPacheteServer(antet, 0, port), "numarul se extrage o singura data");
	}

	@Test
	public void incalzireDownloadV1() throws Exception {
		Masuratoare masuratoare = OperatiiMasurare.incalzireDownload(0, port);
		assertTrue(masuratoare.getMasuratoriThread().get(0).getMasuratoriPachete().get(0).getBytesTransferati() > 0);
	}

	@Test
	public void progresiaSeAfiseaza() {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Captures the printout in memory; the finally block puts System.out back even if main
		// throws.
		System.setOut(new PrintStream(text));
		try {
			TesteProgresii.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Splitting on \R accepts any line separator; the trim drops the trailing newline, so the
		// expected 17 lines are counted exactly.
		String[] linii = text.toString().trim().split("\\R");
		assertEquals(17, linii.length);
		assertEquals("2 - 2048", linii[1]);
	}
}
