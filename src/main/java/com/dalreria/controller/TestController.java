/*
 * Runs the desktop speed-test screen: a JavaFX controller that shows device, network and location
 * data, and runs one measurement at a time through ping, download, upload, UDP loss and traceroute
 * before saving the result to a service. Device data arrives through updateInfo callbacks from the
 * shared ThreadInfoDevice poller. IP, provider, offers and location are fetched on background
 * threads and refreshed by a 30-second timeline and when the access type changes. test() runs its
 * phases on its own thread, guarded by the global Context testing flag, and pushes screen changes
 * through Platform.runLater. The sample lists, pre-test snapshot and result fields it fills are
 * read back by setMasuratoriSalvare to build the saved record, whose server id the details, rating
 * and share actions then use.
 */
package com.dalreria.controller;

import com.dalreria.client.DalreriaUtil;
import com.dalreria.entity.FactoriInfluenta;
import com.dalreria.entity.Furnizor;
import com.dalreria.entity.Geografie;
import com.dalreria.entity.IpData;
import com.dalreria.entity.Localitate;
import com.dalreria.entity.Locatie;
import com.dalreria.entity.MasuratoareLocalizareSalvare;
import com.dalreria.entity.MasuratoareSalvare;
import com.dalreria.entity.MasuratoareTestSetupSalvare;
import com.dalreria.entity.Oferta;
import com.dalreria.entity.PachetFurnizori;
import com.dalreria.entity.PachetSalvareMasuratoare;
import com.dalreria.entity.PachetSnmp;
import com.dalreria.entity.PachetTraceRoute;
import com.dalreria.global.Constants;
import com.dalreria.global.Context;
import com.dalreria.services.Services;
import com.dalreria.test.ComboBoxAutoComplete;
import com.dalreria.test.DeviceInfoListener;
import com.dalreria.test.InfoAfisare;
import com.dalreria.test.InfoDevice;
import com.dalreria.test.IntarziereTransfer;
import com.dalreria.test.ThreadInfoDevice;
import com.dalreria.test.Traceroute;
import com.dalreria.util.ConnectionChangedException;
import com.dalreria.util.Format;
import com.dalreria.util.Util;
import com.dalreria.util.WindowsVersionDetector;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ro.dalreria.socket.antet.AntetSocket;
import ro.dalreria.socket.client.MasuratoareListener;
import ro.dalreria.socket.client.OperatiiMasurare;
import ro.dalreria.socket.client.TestOpritException;
import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.masuratoare.Masuratoare;
import ro.dalreria.socket.progresie.ProgresieConstanta;

/**
 * Implements DeviceInfoListener to receive updateInfo pushes, and BaseController, whose blur,
 * removeBlur and cleanup overrides appear at the end; initialize hands this instance to the menu
 * controller through setParentController.
 */
public class TestController implements DeviceInfoListener, BaseController {

	/**
	 * Key under which this controller registers with ThreadInfoDevice; the same constant is used
	 * for adding and for removing the listener.
	 */
	public static final String TEST_LISTENER_IDENTIFIER = "test";

	/**
	 * updateInfo compares the progress label against this text so that it switches the label to
	 * the test prompt only once.
	 */
	public static final String INITIALIZE_TEXT = "INIȚIALIZARE";

	private static final Logger LOG = LogManager.getLogger(TestController.class);

	/**
	 * Static, so shared by every instance of this controller: the last access type seen, used by
	 * updateInfo to detect a change and reload static data; null until the first update.
	 */
	private static String ultimulTipAcces;
	
	@FXML
	private Label labelIP;

	@FXML
	private Label labelOS;

	@FXML
	private Label labelFrecventaProcesor;

	@FXML
	private Label labelIncarcareProcesor;

	@FXML
	private Label labelCapacitateMemorie;

	@FXML
	private Label labelIncarcareMemorie;

	@FXML
	private Label labelTraficFundal;

	@FXML
	private Label labelTipAcces;

	@FXML
	private Label labelPutereSemnal;

	@FXML
	private Label labelLabelPutereSemnal;

	@FXML
	private Label labelLabelLatitude;

	@FXML
	private Label labelLabelLongitude;

	@FXML
	private Label labelLabelAccuracy;

	@FXML
	private Label labelCounty;

	@FXML
	private Label labelCity;

	@FXML
	private Label labelVillage;

	@FXML
	private Label labelProvider;

	/**
	 * Raw ComboBox holding Oferta items; test() and setMasuratoriSalvare cast the selected item
	 * back to Oferta.
	 */
	@FXML
	private ComboBox comboOferta;

	@FXML
	private Label labelVitezaDownload;

	@FXML
	private Label labelVitezaUpload;

	@FXML
	private Label labelRataPierderii;

	@FXML
	private Label labelVariatieIntarziere;

	@FXML
	private Label labelIntarziereTransfer;

	@FXML
	private Label labelRezultateleMasuratorilor;

	@FXML
	private Label labelRezultateleMasuratorilorEfectuate;

	@FXML
	private Label labelPentruAAveaAcces;

	@FXML
	private Label labelOperatieProgres;

	@FXML
	private Label labelProcentOperatieProgres;

	@FXML
	private Label labelLatitude;

	@FXML
	private Label labelLongitude;

	@FXML
	private Label labelAccuracy;

	@FXML
	private Label labelLocationError;

	@FXML
	private Label labelLocationErrorDetails;

	@FXML
	private ImageView infoImage;

	@FXML
	private ImageView wheel;

	@FXML
	private Label labelFactors;

	@FXML
	private Button buttonFactors;

	@FXML
	private Button details;

	@FXML
	private Button share;

	@FXML
	private Button evaluate;

	@FXML
	private VBox buttonsVbox;

	@FXML
	private MenuController menuController;
	
	@FXML
	private VBox container;
	
    @FXML 
    private StackPane wheelStackPane; 
	
	/**
	 * Autocomplete wrapper, rebuilt each time updateIpAndProvider reloads the offer list.
	 */
	private ComboBoxAutoComplete cbacOferta;

	/**
	 * Written into the saved record; keeps "NA" if updateStaticData fails before the MAC lookup.
	 */
	private String mac = "NA";

	/**
	 * Provider matched to the current IP; set together with offers only when the IP changes.
	 */
	private Furnizor provider = null;

	/**
	 * Locality for the latest coordinates, or for none; setMasuratoriSalvare reads its city, so it
	 * must be loaded before a test is saved.
	 */
	private Localitate location = null;

	/**
	 * Last public IP data; test() does not start while it is null.
	 */
	private IpData ipData = null;

	private List<Oferta> offers;

	/**
	 * Latest device values, refreshed by updateInfo on the FX thread only while no test is
	 * running.
	 */
	private Long traficDownload;

	private Long traficUpload;

	private Double incarcareProcesor;

	private Double incarcareMemorie;

	private Integer nivelBaterie;

	private Boolean charging;

	private Long memorieLiberaMasurare;

	/**
	 * Shared device poller, set by restartDynamicDataCollection and needed by cleanup.
	 */
	private ThreadInfoDevice threadInfo;

	/**
	 * Rating for the current measurement; reset to 0 at test start and set again through
	 * updateRating.
	 */
	private Integer rating;

	/**
	 * Snapshot of the values above, taken when a test starts, so the saved influencing factors
	 * describe the device before measurement load began.
	 */
	private Long traficDownloadPreMasurare;

	private Long traficUploadPreMasurare;

	private Double incarcareProcesorPreMasurare;

	private Double incarcareMemoriePreMasurare;

	private Integer nivelBateriePreMasurare;

	/**
	 * Record built by setMasuratoriSalvare and sent to the server. It is null from test start
	 * until it is built, then holds the server id that share and the factors popup use.
	 */
	private MasuratoareSalvare masuratoareSalvare;

	/**
	 * CPU load samples taken by the speed listeners on each progress tick of download and upload;
	 * cleared before each test and averaged by getMedieIncarcareProcesor.
	 */
	private List<Double> incarcareProcesorTestare = new ArrayList<>();

	/**
	 * Signal strength samples that ThreadInfoDevice.colecteazaInfoRetea appends during the same
	 * ticks; cleared before each test.
	 */
	private List<Integer> listaPutereSemnal = new ArrayList<>();

	/**
	 * Final speed and transfer total from the download Masuratoare; setMasuratoriSalvare divides
	 * both by 1,000,000.
	 */
	private long vitezaDownloadMasuratoare;
	private long totalDownloadTransfer;

	private long vitezaUploadMasuratoare;
	private long totalUploadTransfer;
	/**
	 * Loss percentage; set to zero when the UDP phase starts, so a failed phase saves 0.
	 */
	private BigDecimal pierderi;

	/**
	 * Server id of the last saved measurement; testDetails and evaluateConnection pass it on, so
	 * it is null until the first save.
	 */
	private Integer idMasuratoare;

	private FactoriInfluenta factoriInfluenta;

	/**
	 * Verdict from setFactoriInfluenta; "F" marks the measurement as influenced, and only then
	 * does showButtons show the factors button.
	 */
	private String optimInfluenta;

	private InfoAfisare infoAfisare;

	/**
	 * Latest device snapshot. It is not replaced during a test, so it stays the pre-test reference
	 * that updateInfo compares access types against.
	 */
	private InfoDevice infoDevice;

	/**
	 * Set by updateInfo when the access type changes mid-test, and turned into TestOpritException
	 * by checkConnectionChange; cleared by the next update made outside a test.
	 */
	private ConnectionChangedException connectionChangedException = null;

	/**
	 * Latest known coordinates; kept when a later lookup returns nothing.
	 */
	private Locatie locatie;

	/**
	 * 30-second location refresh; stopped before it is recreated and in cleanup, so only one runs.
	 */
	private Timeline recurrent;
	
	/**
	 * FXMLLoader calls this after injecting the fields. The header and footer load first because
	 * the MenuController they return replaces the injected field and then receives this
	 * controller; an IOException there skips the event handlers and the initial visibility setup.
	 */
	@FXML
	private void initialize() {
		try {
				labelOperatieProgres.setText(INITIALIZE_TEXT);

			menuController = DalreriaUtil.addHeaderAndFooter(container);	
			menuController.setParentController(this);
			initEventHandlers();
			
			// Result buttons stay hidden until a test completes; the informative texts show until
			// an upload finishes.
			showButtons(false);
			showTexts(true);
			initInfo();

		} catch (IOException e) {
			LOG.error("Error loading header and footer", e);
		}
	}

	/**
	 * Porneste colectarea datelor statice si dinamice si verifica versiunea aplicatiei
	 */
	public void init(){
		// Static data and then the device listener are started on a new thread because both make
		// blocking calls; the version check below runs on the calling thread at the same time.
		new Thread(() -> {
			updateStaticData();
			restartDynamicDataCollection();
		}).start();
		
		// Verificam versiunea aplicatiei
		try {
			// A server version higher than the built-in one shows a message and exits; failing to
			// reach the service is only logged, and the app keeps running.
			if (Constants.VERSION < Services.getVersion()) {
				DalreriaUtil.messageWithHtmlAndExit("Update versiune", 
						"Aplicația Dalreria a fost actualizată.\nVă rugăm să instalați noua versiune: \nwww.speedcheck.example");
				
			}
		} catch (Exception e) {
			LOG.error("Cannot check application version", e);
		}
		
	}

	/**
	 * Runs one full measurement on a background thread. A stop request or a changed access type
	 * aborts any phase with TestOpritException. Every exit that comes after the testing flag is
	 * set, whether a return or a caught Exception, calls configForRetest, so the flag is always
	 * cleared for the next test.
	 */
	public void test() {
		// Cheap early exit for clicks during a test; the synchronized check below is what keeps
		// two tests from starting together.
		if (Context.isTesting()) {
			return;
		}	
		
		new Thread(() -> {

			try {
				// Verificare conectivitate
				updateIpAndProvider();

				// updateIpAndProvider swallows its errors, so a null IP means the IP service has
				// not answered yet, and a null CPU load means updateInfo has not yet run; in
				// either case the test quietly does not start.
				if (ipData == null || incarcareProcesor == null) {
					return;
				}

				// Resetam datele de pe ecran
				Platform.runLater(() -> {
					// The screen reset is queued on the FX thread; the rating returns to 0 for the
					// new measurement.
					showButtons(false);
					rating = 0;

					labelRataPierderii.setText("00.00");
					labelIntarziereTransfer.setText("00.00");
					labelVariatieIntarziere.setText("00.00");

					// Reseteaza datele din pagina
					labelTraficFundal.setText("");

					labelVitezaDownload.setText("0.00");
					labelVitezaUpload.setText("0.00");

				});

				// Verificarea ofertei
				Oferta oferta = (Oferta) comboOferta.getSelectionModel().getSelectedItem();
				
				// Checked before the testing flag is set, so returning here leaves the flag
				// untouched.
				if (oferta == null) {
					DalreriaUtil.mesaj("Nu ati selectat oferta!");
					return;
				}

				// Locking on Context.class makes the check and the set one atomic step for any
				// code that locks the same class; a second click sees the flag and returns.
				synchronized (Context.class) {
					if (Context.isTesting()) {
						// Test duplicat de pe alta pagina sau al doilea clic
						return;	
					}
				
					Context.setTesting(true);
				}
				// Clears a stop request left from an earlier run; otherwise the first isStopped
				// check would abort this one.
				OperatiiMasurare.setStopped(false);

				// Memorizeaza datele pre-masurare
				Platform.runLater(() -> {
					// The snapshot is queued on the FX thread, where updateInfo writes these
					// fields, so it reads the last values written there.
					comboOferta.setDisable(true);
					// Memoram valorile dinaintea masurarii, ele pot influenta vitezele masurate
					traficDownloadPreMasurare = traficDownload;
					traficUploadPreMasurare = traficUpload;
					incarcareProcesorPreMasurare = incarcareProcesor;
					incarcareMemoriePreMasurare = incarcareMemorie;
					nivelBateriePreMasurare = nivelBaterie;
					// in acelasi timp curatam masuratoarea precedenta din memorie
					masuratoareSalvare = null;
				});

				// Global socket settings read by the download and upload calls: chunk size
				// 1,000,000 and 5 parallel threads.
				Constante.CHUNK_SIZE = 1000000;
				Constante.NUMAR_THREADURI = 5;
				try {
					// The SNMP service names the test server to use; a reply without the expected
					// marker counts as an overloaded server and aborts through the generic
					// handler.
					PachetSnmp snmp = Services.serverSnmp();

					if (snmp.getResult() == null || !snmp.getResult().contains("stest0")) {
						throw new Exception("Serverul de test este incarcat!");
					}
					// Every later socket call, the UDP phase and the saved record use this
					// address.
					Constante.ADRESA_SERVER = snmp.getResult();
					
					Platform.runLater(() -> {
						// Switches to the working animation. The sample lists are emptied here so
						// that the averages cover only this test.
						Image image = new Image("images/test-working.gif");
						wheel.setImage(image);
						// foarte important sa curatam inainte de masurare lista de incarcari de pe procesor si
						incarcareProcesorTestare.clear();
						// la fel si lista cu puteri de semnal
						listaPutereSemnal.clear();

						labelOperatieProgres.setText("PING");
						labelProcentOperatieProgres.setText("");
					});

					// A ping failure is logged, and the test goes on with whatever
					// IntarziereTransfer holds.
					try {
						IntarziereTransfer.calculeazaIntarzieri();
					} catch (Exception e) {
						// daca se produce o eroare la citirea pachetelor pentru ping sa nu oprim procesul
						LOG.debug("Error computing ping", e);
					}

					Platform.runLater(() -> {
						labelIntarziereTransfer.setText("" + IntarziereTransfer.getIntarziereaDeTransfer());
						labelVariatieIntarziere.setText("" + IntarziereTransfer.getVariatiaIntarzierii());
					});

					Thread.sleep(1000);
					// Generare Identificator masuratoare
					long identificator = new BigDecimal(Math.random() * 8.223372036854776E18).longValue();

					// Download
					Masuratoare masuratoareIncalzireDownload = new Masuratoare();
					// Each phase uses one object for the warm-up and one for the real measurement.
					// Only the real ones carry the identifier, which the UDP header and
					// updateIdMeasurement also send.
					Masuratoare masuratoareDownload = new Masuratoare();
					masuratoareDownload.setIdentificatorMasuratoare(identificator);
					download(masuratoareIncalzireDownload, masuratoareDownload);

					// Pregatire upload
					Masuratoare masuratoareIncalzireUpload = new Masuratoare();
					Masuratoare masuratoareUpload = new Masuratoare();
					masuratoareUpload.setIdentificatorMasuratoare(identificator);

				// Stop requests are checked between phases, so a stop during download does not
				// start the upload.
				if (OperatiiMasurare.isStopped()) {
					throw new TestOpritException("Proces de masurare oprit!");
				}

				// Upload
				upload(masuratoareIncalzireUpload, masuratoareUpload);

				if (OperatiiMasurare.isStopped()) {
					throw new TestOpritException("Proces de masurare oprit!");
				}

				// Perderi ( UDP )
				try {
					// Loss phase: the identifier is sent in many UDP datagrams, then a TCP request
					// asks the server how many arrived.
					String pierderiS = "";

					pierderi = BigDecimal.ZERO;

					AntetSocket antetPerderi = new AntetSocket();
					// A send error other than a stop is only logged; the count request still runs,
					// and loss is computed from whatever the server reports.
					try {
						antetPerderi.setOperatie(Constante.PACHETE_UDP);
						antetPerderi.setIdentificatorMasuratoare(identificator);
						LOG.debug("trimitePacheteUdp updated");
						trimitePacheteUdp(antetPerderi, Constante.NUMAR_PACHETE_UDP, Constants.udpPort);
						LOG.debug("trimitePacheteUdp updated after");
					} catch (TestOpritException e) {
						LOG.debug("trimitePacheteUdp TestOpritException");
						throw e;
					} catch (Exception e) {
						LOG.debug("Error when computing loss", e);
					}

					LOG.debug("getIdentificatorMasuratoare:" + antetPerderi.getIdentificatorMasuratoare());
					LOG.debug("identificator:" + identificator);

					int numarPacheteServer = getNumarPacheteServer(antetPerderi, identificator, Constants.testPort);
					LOG.debug("Numar pachete server UDP: " + numarPacheteServer);


					// Pierderi = 100 * (1000 - numarul de pachete primite de server) / NUMAR_PACHETE_UDP
					pierderi = new BigDecimal(1000).subtract(new BigDecimal(numarPacheteServer))
							.multiply(new BigDecimal(100))
							.divide(new BigDecimal(Constante.NUMAR_PACHETE_UDP), 2, BigDecimal.ROUND_CEILING);

					// Pads to two integer digits for the label. With 950 packets received and a
					// divisor of 1000, (1000 - 950) * 100 / 1000 = 5.00, shown as "05.00"; 12.50
					// stays "12.50".
					if (pierderi.compareTo(new BigDecimal(10)) < 0) {
						pierderiS = "0" + pierderi;
					}
					else {
						pierderiS = pierderi.toString();
					}
					updateLabel(labelRataPierderii, pierderiS);
				} catch (TestOpritException e) {
					throw e;
				} catch (Exception e) {
					// Any other failure leaves pierderi at zero and the label at its reset value.
					LOG.debug("Error while computing loss");
				}

				updateLabel(labelOperatieProgres, "TRACEROUTE");
				updateLabel(labelProcentOperatieProgres, "");
				
				PachetTraceRoute traceRoute = null;
				
				// Traceroute
				try {
					// A non-"OK" status abandons the test without saving. An exception, by
					// contrast, is only logged, and the test saves with no traceroute list.
					traceRoute = Services.getTraceroute();
	
					if (!"OK".equals(traceRoute.getStatus())) {
						DalreriaUtil.mesaj("Masuratoarea nu a fost salvata! (" + traceRoute.getStatus() + ") - traceroute");
						configForRetest();
						return;
					}
				} catch (Exception e) {
					LOG.debug("Error during traceroute", e);
				}
				
			
				updateLabel(labelOperatieProgres, "SALVARE");
				updateLabel(labelProcentOperatieProgres, "");

				// Builds the record from the warm-up and real measurements and this object's
				// fields; an exception here, for example with no provider loaded, falls to the
				// generic handler.
				setMasuratoriSalvare(masuratoareIncalzireDownload, masuratoareDownload,
						masuratoareIncalzireUpload, masuratoareUpload, traceRoute);

				try {
					PachetSalvareMasuratoare pachet = Services.salvareMasuratoare(masuratoareSalvare);

					// On success the server id and monitor id are kept, and updateIdMeasurement
					// links the socket-level identifier to the saved id on the test port.
					if ("OK".equals(pachet.getStatus())) {
						masuratoareSalvare.setId(pachet.getResult().getId());
						masuratoareSalvare.setIdMonitor(pachet.getResult().getMonitorId());
						idMasuratoare = masuratoareSalvare.getId().intValue();

						OperatiiMasurare.updateIdMeasurement(identificator, idMasuratoare, Constants.testPort);
					} else {
						DalreriaUtil.mesaj("Masuratoarea nu a fost salvata! (" + pachet.getStatus() + ")");
						configForRetest();
						return;
					}
				} catch (Exception e) {
					LOG.error("Error saving the measurement", e);
					DalreriaUtil.mesaj("Masuratoarea nu a fost salvata!");
					configForRetest();
					return;
				}

				// Sfarsit masuratoare ( totul cu bine )

			} catch (TestOpritException e) {
				// Test oprit din cauza unei alte operatii
				configForRetestAndRemoveTestData();
				// The test was stopped or the connection changed: the result labels return to
				// zeros and an error dialog is shown.
				DalreriaUtil.eroare("S-a detectat o problemă de conexiune și testul a fost oprit.\n"
						+ "Asigură-te că ai o conexiune stabilă de internet.", null);
				LOG.debug("Exception during test", e);
				return;
			} catch (Exception e) {
				// Eroare generica
				configForRetestAndRemoveTestData();
				DalreriaUtil.eroare("S-a detectat o problemă de conexiune și testul a fost oprit.\n"
						+ "Asigură-te că ai o conexiune stabilă de internet.", null);
				LOG.debug("Exception during test", e);
				return;
			}

			// sfarsit test apeluare taskuri
			configForRetest();
			// Reached only on full success; the buttons appear, with the factors button when the
			// verdict is "F".
			Platform.runLater(() -> showButtons(true));

		} catch (Exception e) {
			// Catches what escapes the inner handlers, and likewise resets the labels and the
			// testing flag.
			configForRetestAndRemoveTestData();
			DalreriaUtil.eroare("S-a detectat o problemă de conexiune și testul a fost oprit.\n"
					+ "Asigură-te că ai o conexiune stabilă de internet.", null);
			LOG.debug("Exception during test", e);
			return;
		}

	} ).start();
}

/**
 * Used to convert UDP identifier to byte array
 */
public byte[] longToByteArray(long l) {
	// Little-endian, with byte 0 holding the lowest 8 bits: 258 (0x0102) gives {2, 1, 0, 0, 0, 0,
	// 0, 0}. These 8 bytes form the whole UDP payload.
	return new byte[] {
			(byte) l,
			(byte) (l >> 8),
			(byte) (l >> 16),
			(byte) (l >> 24),
			(byte) (l >> 32),
			(byte) (l >> 40),
			(byte) (l >> 48),
			(byte) (l >> 56),
	};
}

public long byteArrayToLong(byte[] b) {
	// Inverse of longToByteArray, reading b[0] as the lowest byte; needs at least 8 bytes. The top
	// byte needs no mask because shifting by 56 pushes its sign bits out. The others are masked
	// with 0xFF so negative bytes do not fill the upper bits. {2, 1, 0, ...} gives back 258.
	return (long) b[7] << 56 |
			(b[6] & 0xFFL) << 48 |
			(b[5] & 0xFFL) << 40 |
			(b[4] & 0xFFL) << 32 |
			(b[3] & 0xFFL) << 24 |
			(b[2] & 0xFFL) << 16 |
			(b[1] & 0xFFL) << 8 |
			(b[0] & 0xFFL);
}

/**
 * Used to send UDP packets so that we can compute loss
 * @throws Exception 
 */
public void trimitePacheteUdp(AntetSocket antet, int numarPachete, int portUdp) throws Exception {

	// Every datagram carries the same 8-byte identifier. UDP gives no acknowledgement, so loss is
	// known only from the server-side count that getNumarPacheteServer fetches afterwards.
	LOG.debug("trimitePacheteUdp " + antet.getIdentificatorMasuratoare());
	
	byte[] sendData = longToByteArray(antet.getIdentificatorMasuratoare());
	
	LOG.debug("trimitePacheteUdp to server " + Constante.ADRESA_SERVER + ":" + portUdp);

	// The server name is resolved once, before the loop, not per packet.
	InetAddress ipAddress = InetAddress.getByName(Constante.ADRESA_SERVER);
	LOG.debug("trimitePacheteUdp 3");
	
	// try-with-resources closes the socket even when a send fails midway.
	try (DatagramSocket clientSocket = new DatagramSocket()) {
	
	LOG.debug("trimitePacheteUdp: " + Constante.ADRESA_SERVER + ":" + portUdp);
	LOG.debug("numarPachete: " + numarPachete);
	
	for (int i=0; i < numarPachete; i++) {

		DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, ipAddress, portUdp);
		clientSocket.send(sendPacket);
		
		// Logs progress at every hundredth packet: after 100, 200 and so on.
		if ((i + 1) % 100 == 0 ) {
			LOG.debug("udp: " + (i + 1));			
		}
		
	}
	}
}

/**
 * Get the number of UDP packets received by the server.
 * Used to compute loss.
 * @return numarul de pachete primite de server
 * @throws Exception 
 */
public int getNumarPacheteServer(AntetSocket antet, double testIdentifier, int port) throws Exception {
	
	// Sends the header over TCP and reads the count as one 4-byte big-endian int, as
	// DataInputStream.readInt does; the socket closes on return.
	LOG.debug("getNumarPacheteServer: " + Constante.ADRESA_SERVER + ":" + port);	

	try (Socket socket = new Socket(Constante.ADRESA_SERVER, port)) {

	// A read that waits more than 15 seconds throws SocketTimeoutException, which the loss phase
	// catches and logs.
	socket.setSoTimeout(15000);

	DataInputStream is = new DataInputStream(socket.getInputStream());
	DataOutputStream os = new DataOutputStream(socket.getOutputStream());

	byte[] antetByteArray = antet.toByteArray();
	os.write(antetByteArray);

	return is.readInt();
	}
}

/**
 * Returns the screen to the ready state and clears the global testing flag so another test can
 * start. The flag is cleared at once on the calling thread, while the UI changes are queued.
 */
private void configForRetest() {
	// Afisare in label-ul de masurare ca aplicatia poate fi luata la test din nou
	Platform.runLater(() -> comboOferta.setDisable(false));
	Context.setTesting(false);

	updateLabel(labelOperatieProgres, "REÎNCEPE");
	updateLabel(labelProcentOperatieProgres, "");
	Image image = new Image("images/test-pulse.gif");
	Platform.runLater(() -> wheel.setImage(image));
}

/**
 * Used on failure: zeroes the result labels with the same texts as the reset in test, then returns
 * to the ready state.
 */
private void configForRetestAndRemoveTestData() {
	updateLabel(labelRataPierderii, "00.00");
	updateLabel(labelIntarziereTransfer, "00.00");
	updateLabel(labelVariatieIntarziere, "00.00");
	updateLabel(labelVitezaDownload, "0.00");
	updateLabel(labelVitezaUpload, "0.00");
	configForRetest();
}

/**
 * Warm-up, a three-second pause, then the real download on NUMAR_THREADURI parallel streams,
 * storing speed and total in fields. Stop and connection checks sit between the steps, so either
 * aborts before the next network call.
 */
private void download(Masuratoare masuratoareIncalzire, Masuratoare masuratoare) throws Exception {

	if (OperatiiMasurare.isStopped()) {
		throw new TestOpritException("Proces de masurare oprit!");
	}

	checkConnectionChange();
	
	masuratoare.setOperatie(Constante.DOWNLOAD_V2);
	try {
		ProgresieConstanta progresie = new ProgresieConstanta(10000000);

		updateLabel(labelOperatieProgres, "WARMING");
		updateLabel(labelProcentOperatieProgres, "");
	if (OperatiiMasurare.isStopped()) {
		throw new TestOpritException("Proces de masurare oprit!");
	}

		checkConnectionChange();
		
		OperatiiMasurare.incalzireDownloadV2(masuratoareIncalzire, Constants.testPort);

	if (OperatiiMasurare.isStopped()) {
		throw new TestOpritException("Proces de masurare oprit!");
	}

		checkConnectionChange();
		
		// OperatiiMasurare calls this with the current speed. It samples CPU load and signal
		// strength into the test lists, then updates the labels through updateLabel, which queues
		// the changes on the FX thread.
		MasuratoareListener listener = new MasuratoareListener() {

			int contor = 0;

			@Override
			public void setViteza(long vitezaBps) {

				com.sun.management.OperatingSystemMXBean mbean =
						(com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

				// getSystemCpuLoad returns a negative value when the load is unavailable; such
				// values still enter the sample list but show as "NA".
				double cpuLoad = mbean.getSystemCpuLoad();

				incarcareProcesorTestare.add(cpuLoad);

				ThreadInfoDevice.colecteazaInfoRetea(listaPutereSemnal);

				if (cpuLoad >= 0) {
					updateLabel(labelIncarcareProcesor, Format.formatPercent(cpuLoad) + " %");
				}
				else {
					updateLabel(labelIncarcareProcesor, "NA");
				}

				// The percentage uses integer math with the counter capped at 15: tick 7 shows 100
				// * 7 / 15 = 46%, and tick 15 and later show 100%.
				contor++;

				// Contor cu valoare maxima
				if (contor >= 15) {
					contor = 15;
				}

				updateLabel(labelProcentOperatieProgres, 100 * contor / 15 + "%");

				// Divides by 1,000,000 to two decimals, rounding half up: 123456789 becomes
				// 123.46.
				BigDecimal vitezaBd = new BigDecimal(vitezaBps);
				vitezaBd = vitezaBd.divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);

				updateLabel(labelVitezaDownload, "" + vitezaBd);
			}
		};

		// Pauza intre incalzire si masurarea efectiva
		try {
			// Fixed pause between warm-up and measurement; an interrupt here is ignored, and the
			// measurement still runs.
			Thread.sleep(3000);
		} catch (Exception e) {
			// Daca avem vreo eroare nu ne pasa tot continuam
		}

	checkConnectionChange();

		// Masurare efectiva

		updateLabel(labelOperatieProgres, "DOWNLOAD");
		updateLabel(labelProcentOperatieProgres, "0%");

	if (OperatiiMasurare.isStopped()) {
		throw new TestOpritException("Proces de masurare oprit!");
	}
		OperatiiMasurare.masoaraDownloadV2(masuratoare, Constante.NUMAR_THREADURI, progresie, 15, listener, Constants.testPort);

	if (OperatiiMasurare.isStopped()) {
		throw new TestOpritException("Proces de masurare oprit!");
	}

	checkConnectionChange();
	
		// analiza
		vitezaDownloadMasuratoare = masuratoare.getVitezaDownloadV2((int) masuratoare.getDurata());
		// The final speed comes from the Masuratoare, with its duration narrowed to int, and is
		// shown with the same two-decimal division as the live ticks.
		totalDownloadTransfer = masuratoare.getTotalDownloadTransfer();

		BigDecimal vitezaBd = new BigDecimal(vitezaDownloadMasuratoare);
		vitezaBd = vitezaBd.divide(new BigDecimal (1000000), 2, BigDecimal.ROUND_HALF_UP);

		updateLabel(labelVitezaDownload, "" + vitezaBd);
		
	} catch (Exception e) {
		// Se propaga in sus eroarea	
	throw e;
}

	
}

/**
 * Same scheme as download, except that the warm-up also gets the listener, so the labels move
 * during warm-up, and the pause is five seconds.
 */
private void upload(Masuratoare masuratoareIncalzire, Masuratoare masuratoare) throws Exception {

	masuratoare.setOperatie(Constante.UPLOAD_V2);
	
	try {
		checkConnectionChange();
		
		ProgresieConstanta progresie = new ProgresieConstanta(15000);

		updateLabel(labelOperatieProgres, "WARMING");
		updateLabel(labelProcentOperatieProgres, "");

		MasuratoareListener listener = new MasuratoareListener() {

			// One listener serves both the warm-up and the measurement, so the count carries over:
			// after 5 warm-up ticks, the first measurement tick shows 100 * 6 / 15 = 40%.
			int contor = 0;

			@Override
			public void setViteza(long vitezaBps) {

				com.sun.management.OperatingSystemMXBean mbean =
						(com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

				double cpuLoad = mbean.getSystemCpuLoad();

				incarcareProcesorTestare.add(cpuLoad);

				ThreadInfoDevice.colecteazaInfoRetea(listaPutereSemnal);

				if (cpuLoad >= 0) {
					updateLabel(labelIncarcareProcesor, Format.formatPercent(cpuLoad) + " %");
				}
				else {
					updateLabel(labelIncarcareProcesor, "NA");
				}

				contor++;

				// Contor cu valoare maxima
				if (contor >= 15) {
					contor = 15;
				}

				updateLabel(labelProcentOperatieProgres, 100 * contor / 15 + "%");

				BigDecimal vitezaBd = new BigDecimal(vitezaBps);
				vitezaBd = vitezaBd.divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);

				updateLabel(labelVitezaUpload, "" + vitezaBd);
			}
		};

		OperatiiMasurare.incalzireUploadV2(masuratoareIncalzire, masuratoare.getIdentificatorMasuratoare(),
				Constants.testPort, listener);
		
		checkConnectionChange();

		// Five-second pause after the warm-up; unlike in download, an interrupt here propagates
		// and ends the test.
		Thread.sleep(5000);

		checkConnectionChange();
		
		// Masurare efectiva
		updateLabel(labelOperatieProgres, "UPLOAD");
		updateLabel(labelProcentOperatieProgres, "0%");
		OperatiiMasurare.masoaraUploadV2(masuratoare, Constante.NUMAR_THREADURI, progresie, 15, listener, Constants.testPort);

		checkConnectionChange();
		
		// Analiza
		vitezaUploadMasuratoare = masuratoare.getVitezaUploadV2((int) masuratoare.getDurata());
		totalUploadTransfer = masuratoare.getTotalUploadTransfer();
		
		BigDecimal vitezaBd = new BigDecimal(vitezaUploadMasuratoare);
		vitezaBd = vitezaBd.divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);

		updateLabel(labelVitezaUpload, "" + vitezaBd);

		// Dupa masurare ascundem textele informative
		showTexts(false);

	} catch (TestOpritException te) {
		// A stop is rethrown unchanged so test() can tell it from other failures, which are logged
		// first.
		throw te;
	} catch (Exception e) {
		// Se propaga in sus eroarea
		LOG.debug("Error during upload", e);
		throw e;		
	}
}

/**
 * Check that connection type didn't changed while the test was running.
 * @throws TestOpritException
 */
private void checkConnectionChange() throws TestOpritException {
	// Non-null only when updateInfo saw a different access type during this test; checking it
	// between phases turns that change into a stop.
	if (connectionChangedException != null) {
		throw new TestOpritException(connectionChangedException.getMessage());
	}
}

/**
 * Collects everything for the save into a new MasuratoareSalvare, replacing any earlier one. It
 * reads the offer selection, provider, locality, IP data, device snapshot, charging flag and CPU
 * samples, so all of them must be loaded. A null among them raises an exception that test() treats
 * as a failed test.
 */
private void setMasuratoriSalvare(Masuratoare incalzireDownload, Masuratoare download,
		Masuratoare incalzireUpload, Masuratoare upload, PachetTraceRoute traceRoute) {

	masuratoareSalvare = new MasuratoareSalvare();
	
	if (traceRoute != null) {
		masuratoareSalvare.setListaIpTraceroute(traceRoute.getResult());
	}
	
	masuratoareSalvare.setIdProviderUser(provider.getId());
	masuratoareSalvare.setIdOfertaUser(((Oferta) comboOferta.getSelectionModel().getSelectedItem()).getId());
	masuratoareSalvare.setModule("Desktop");

	MasuratoareTestSetupSalvare testSetup = masuratoareSalvare.getTestSetup();
	testSetup.setServerURL(Constante.ADRESA_SERVER);

	masuratoareSalvare.setTipDevice("Calculator");
	masuratoareSalvare.setModelDevice("Calculator");
	masuratoareSalvare.setMotherboardSn(infoDevice.getMotherboardSerialNumber().trim());
	masuratoareSalvare.setVolumeSn(infoDevice.getVolumeSerialNumber().trim());
	masuratoareSalvare.setHddsn(infoDevice.getDiskSerialNumber().trim());
	// The device id joins the three trimmed serial numbers with dashes, as in "A-B-C".
	masuratoareSalvare.setDeviceUniqueId(masuratoareSalvare.getMotherboardSn()
			+ "-" + masuratoareSalvare.getVolumeSn() + "-" + masuratoareSalvare.getHddsn());
	masuratoareSalvare.setMacSn(infoDevice.getMacSN());

	// Speeds and totals are divided by 1,000,000, so 50,000,000 becomes 50.0. The warm-up speeds
	// use the 5-argument getters and one more division by 1000.
	masuratoareSalvare.setVitezaDl(vitezaDownloadMasuratoare / 1000000.0);
	masuratoareSalvare.setVitezaUl(vitezaUploadMasuratoare / 1000000.0);
	masuratoareSalvare.setTotalDownloadTransfer(totalDownloadTransfer / 1000000.0);
	masuratoareSalvare.setTotalUploadTransfer(totalUploadTransfer / 1000000.0);
	masuratoareSalvare.setVitezaWarmupDl(incalzireDownload.getVitezaDownloadV2(5) / 1000.0 / 1000000.0);
	masuratoareSalvare.setVitezaWarmupUl(incalzireUpload.getVitezaUploadV2(5) / 1000.0 / 1000000.0);

	// updateInfo already divided the traffic by 1000, so a raw 2,500,000 is stored as 2500 and
	// saved as 2.5 before formatting.
	masuratoareSalvare.setTraficReteaDownload(Format.formatTwoDecimals(traficDownloadPreMasurare / 1000.0));
	masuratoareSalvare.setTraficReteaUpload(Format.formatTwoDecimals(traficUploadPreMasurare / 1000.0));
	masuratoareSalvare.setBatteryLevel(""+infoDevice.getBatteryLevel());
	masuratoareSalvare.setCharging(charging  ? "T" : "F");

	masuratoareSalvare.setVariatie(IntarziereTransfer.getVariatiaIntarzieriiDouble());
	masuratoareSalvare.setIntarziere(IntarziereTransfer.getIntarziereaDeTransferDouble());
	masuratoareSalvare.setPierderi(pierderi.doubleValue());
	masuratoareSalvare.setServerTest(Constante.ADRESA_SERVER);

	masuratoareSalvare.setTestVersion(""+Constants.VERSION);

	masuratoareSalvare.setData(new Date().toString());

	MasuratoareLocalizareSalvare localizare = masuratoareSalvare.getLocalizareTest();
	// The location type defaults to "IP". With coordinates, accuracy under 50 is saved as "GPS"
	// and 50 or more as "Windows": 30 gives GPS, 50 gives Windows.
	localizare.setTipLocalizare("IP");

	if (locatie != null) {
		localizare.setLat(locatie.getLatitudine());
		localizare.setLon(locatie.getLongitudine());
		localizare.setPrecizieLocalizare(locatie.getAccuracy().toString());
		if (50 > locatie.getAccuracy()) {
			localizare.setTipLocalizare("GPS");
		}
		else {
			localizare.setTipLocalizare("Windows");
		}
	}

	// The locality exists even without coordinates, because updateLocation then fetches it with
	// null coordinates.
	localizare.setIdGeografieUser(location.getCity());

	masuratoareSalvare.setCaracteristiciDevice("NA");
	masuratoareSalvare.setPutereSemnal(getMediePutereSemnal());
	masuratoareSalvare.setVariatiePutereSemnal(getVariatiePutereSemnal());

	// Must run before the CPU fields below, because it creates the factoriInfluenta they read the
	// pre-test load from.
	setFactoriInfluenta();
	masuratoareSalvare.setOptim(optimInfluenta);
	// Loads are fractions multiplied by 100, so 0.235 is saved as 23.5 before formatting.
	masuratoareSalvare.setCpuLoadDuringTest(Format.formatTwoDecimals(getMedieIncarcareProcesor() * 100.0));
	masuratoareSalvare.setCpuLoadBeforeTest(Format.formatTwoDecimals(factoriInfluenta.getIncarcareProcesorPreMasurare() * 100.0));
	// Physical memory is divided by 1,000,000 and rounded to two decimals, half down:
	// 8,589,934,592 gives 8589.93.
	BigDecimal deviceMemory = new BigDecimal((double) infoDevice.getPhysicalMemorySize() / 1000000);
	deviceMemory = deviceMemory.setScale(2, BigDecimal.ROUND_HALF_DOWN);

	masuratoareSalvare.setDeviceMemory(deviceMemory.toString());
	masuratoareSalvare.setDeviceMemoryUsed(""+infoDevice.getMemoryLoadPercent());
	masuratoareSalvare.setAdresaMac(mac);

	masuratoareSalvare.setIp(ipData.getIp());
	masuratoareSalvare.setSo(WindowsVersionDetector.getOSName());

	// Language and short time-zone name come from the JVM defaults.
	masuratoareSalvare.setLanguage(Locale.getDefault().getLanguage());
	TimeZone tz = TimeZone.getDefault();
	masuratoareSalvare.setTimezone(tz.getDisplayName(false, TimeZone.SHORT));
	masuratoareSalvare.setCpuClass("NA");
	masuratoareSalvare.setPlatform("Windows");
	masuratoareSalvare.setLogicalProcessors("");

	//TODO verifica daca toate cimpurile de mai jos sunt NA pentru desktop
	masuratoareSalvare.setMeid("NA");
	masuratoareSalvare.setInstanceId("NA");
	masuratoareSalvare.setAdvertisingId("NA");
	masuratoareSalvare.setTipConexiune(infoDevice.getAccessType());
	masuratoareSalvare.setBatteryLevel(""+infoDevice.getBatteryLevel());
}

/**
 * All UI work is queued on the FX thread. Outside a test it refreshes the labels and fields and
 * clears any pending connection change; during a test it only compares access types. Exceptions
 * are logged here and are not passed to the caller.
 */
@Override
public void updateInfo(InfoDevice infoDevice) {
	try {
		if (!Context.isTesting()) {
			// Actualizam datele din pagina doar daca nu se executa testul
			Platform.runLater(() -> {

				this.infoDevice = infoDevice;

				connectionChangedException = null;

				labelFrecventaProcesor.setText(Format.formatGiga(infoDevice.getCpuFrequency()) + " GHz");

				labelCapacitateMemorie.setText(Format.formatGiga(infoDevice.getPhysicalMemorySize()) + " GB");

				Double cpuLoad = infoDevice.getCpuLoad();

				// A negative load means unavailable and shows "NA".
				if (cpuLoad >= 0) {
					labelIncarcareProcesor.setText(Format.formatTwoDecimals(cpuLoad * 100) + " %");
				}
				else {
					labelIncarcareProcesor.setText("NA");
				}
				labelIncarcareMemorie.setText(Format.formatTwoDecimals(infoDevice.getMemoryLoadPercent()) + " %");

				// Checked again inside the queued task, because a test may have started between
				// queuing and running.
				if (Context.isTesting()) {
					labelTraficFundal.setText("");
				} else {
					// Background traffic is download plus upload divided by 1,000,000 to two
					// decimals, and values above 1000 display as 0; 2,500,000 shows "2.5 Mbps".
					long traffic = infoDevice.getDownloadTraffic() + infoDevice.getUploadTraffic();
					BigDecimal bd = new BigDecimal(traffic);
					bd = bd.divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);

					if (bd.doubleValue() > 1000.0) {
						bd = new BigDecimal(0);
					}

					labelTraficFundal.setText(bd.doubleValue() + " Mbps");
				}

				// Stored traffic uses long division by 1000, so 2,500,999 becomes 2500.
				traficDownload = infoDevice.getDownloadTraffic() / 1000;
				traficUpload = infoDevice.getUploadTraffic() / 1000;
				incarcareProcesor = infoDevice.getCpuLoad();
				incarcareMemorie = infoDevice.getMemoryLoadPercent();
				nivelBaterie = infoDevice.getBatteryLevel();
				charging = infoDevice.isCharging();
				memorieLiberaMasurare = infoDevice.getFreeMemory();

				labelTipAcces.setText(infoDevice.getAccessType());

				// Signal strength is hidden for cable access and shown for every other type.
				if ("Cablu".equals(infoDevice.getAccessType())) {
					labelLabelPutereSemnal.setVisible(false);
					labelPutereSemnal.setVisible(false);
				} else {
					labelLabelPutereSemnal.setVisible(true);
					labelPutereSemnal.setVisible(true);
				}

				// Shown with the dBm suffix only when a non-empty value is present; otherwise left
				// blank.
				labelPutereSemnal.setText((infoDevice.getSignalStrength() != null
						&& infoDevice.getSignalStrength().length() > 0)
								? (infoDevice.getSignalStrength() + " dBm")
										: "");

				// La schimbarea tipului de acces reincarcam datele statice
				String tipAcces = infoDevice.getAccessType();
				// The first update only records the access type. A later, different type reloads
				// location, IP and provider on a new thread, since those calls block.
				if (ultimulTipAcces == null) {
					ultimulTipAcces = tipAcces;
				}
				else if (!tipAcces.equals(ultimulTipAcces)) {
					ultimulTipAcces = tipAcces;
					new Thread(this::updateStaticData).start();
				}

				// Replaced only while the label still shows the initial text, so later progress
				// texts are not overwritten.
				if (INITIALIZE_TEXT.equals(labelOperatieProgres.getText())) {
					labelOperatieProgres.setText("TESTEAZĂ");
				}

			});
		} else {
			// this.infoDevice is the last snapshot stored before the test; if none was stored yet,
			// this throws, and the exception is logged.
			String oldConnection = this.infoDevice.getAccessType();
			String newConnection = infoDevice.getAccessType();
			if (!oldConnection.equals(newConnection)) {
				connectionChangedException = new ConnectionChangedException("Connection changed from " +
						oldConnection + " to " + newConnection);
			}
		}
	}

	catch (Exception e) {
		LOG.debug("Error updating dynamic data", e);
	}
}

/**
 * Starts the location timer, refreshes IP and provider, then reads the local host's MAC and the OS
 * name. One failure skips the remaining steps, so a failing MAC lookup leaves the OS label unset.
 */
private void updateStaticData() {
	try {
		updateLocationContinuous();

		updateIpAndProvider();

		mac = Util.getMacAddress(Inet4Address.getLocalHost());

		String os = WindowsVersionDetector.getOSName();
		Platform.runLater(() -> labelOS.setText(os));
	} catch (Exception e) {
		LOG.debug("Error showing data", e);
	}
}

/**
 * Runs one lookup at once, then one every 30 seconds. The old timeline is stopped first, so
 * repeated calls on access-type changes keep a single timer. Timeline runs key-frame handlers on
 * the JavaFX application thread, so the repeated lookups run there.
 */
private void updateLocationContinuous() {
	updateLocation();
	if (recurrent != null) {
		recurrent.stop();
	}
	recurrent = new Timeline(new KeyFrame(Duration.seconds(30), event -> updateLocation()));
	recurrent.setCycleCount(Animation.INDEFINITE);
	recurrent.play();
}

private void updateLocation() {		
	// A null result keeps the previous coordinates and labels; only when no location was ever
	// known is the locality fetched without coordinates and the error shown.
	Locatie newLocation = Traceroute.getLocatie();

	if (newLocation != null) {

		locatie = newLocation;
		// The locality lookup happens before the UI update; the queued task reads the labels'
		// values from the locatie field when it runs.
		location = Services.getLocalitate(locatie.getLatitudine(), locatie.getLongitudine()).getResult();

		Platform.runLater(() -> {
			labelLabelLatitude.setVisible(true);
			labelLabelLongitude.setVisible(true);
			labelLongitude.setVisible(true);
			labelLatitude.setVisible(true);
			labelLabelAccuracy.setVisible(true);
			labelAccuracy.setVisible(true);

			labelLocationError.setVisible(false);
			labelLocationErrorDetails.setVisible(false);
			infoImage.setVisible(false);

			labelLatitude.setText(locatie.getLatitudine().toString());
			labelLongitude.setText(locatie.getLongitudine().toString());
			labelAccuracy.setText(locatie.getAccuracy().toString() + " m");
		});
	} else if (locatie == null) {
		// Nu exista nicio locatie cunoscuta: cerem localitatea fara coordonate si afisam eroarea
		location = Services.getLocalitate(null, null).getResult();

		Platform.runLater(() -> {

			labelLabelLatitude.setVisible(false);
			labelLabelLongitude.setVisible(false);
			labelLongitude.setVisible(false);
			labelLatitude.setVisible(false);
			labelLabelAccuracy.setVisible(false);
			labelAccuracy.setVisible(false);

			labelLocationError.setVisible(true);
			labelLocationErrorDetails.setVisible(true);
			infoImage.setVisible(true);
		});
	}
}

/**
 * Reloads provider and offers only on the first call or when the IP changes. ipData is replaced
 * before the provider lookup, so if that lookup fails, a later call with the same IP sees no
 * change and does not retry it.
 */
private void updateIpAndProvider() {
	try {
		IpData ipUpdate = Services.getIp();
		Boolean ipUpdated = false;

		if ((ipData != null)
				&& ipData.getIp().equals(ipUpdate.getIp())) {
			LOG.info("IP did not change");
		}
		else {
			ipUpdated = true;
			LOG.info("New IP: " + ipUpdate.getIp());
		}

		if (ipUpdated) {
			ipData = ipUpdate;
			Platform.runLater(() -> labelIP.setText(ipData.getIp() + " " + ipData.getIpVersiune()));
			PachetFurnizori providers = Services.getProviders();
			Integer idProvider = Services.furnizorDupaIp().getResult().getIdfurnizor();
			// Matches the provider id from the IP lookup against the full list; findFirst().get()
			// throws NoSuchElementException when nothing matches, and the exception is logged
			// below.
			provider = providers.getResult().stream().filter(provider -> idProvider.equals(provider.getId())).findFirst().get();
			offers = Services.getOferte(provider.getId()).getResult();
			Platform.runLater(() -> {
				labelProvider.setText(provider.getDenumire());
				// The offers replace the combo items, and a new autocomplete wrapper gets its own
				// copy as its original list. The first offer is selected, so a non-empty list
				// leaves a selection for test().
				comboOferta.setItems(FXCollections.observableArrayList(offers));
				// pentru a activa auto complete
				cbacOferta = new ComboBoxAutoComplete<>(comboOferta);
				cbacOferta.setOriginalItems(FXCollections.observableArrayList(offers));
				comboOferta.getSelectionModel().select(0);
			});
		}
	} catch (Exception e) {
		LOG.debug("Error while updating IP and provider data", e);
	}
}

public void restartDynamicDataCollection() {
	// porneste refresul pentru datele dinamice
	threadInfo = ThreadInfoDevice.getInstance();
	// cleanup removes this registration through the same key.
	threadInfo.addListener(TEST_LISTENER_IDENTIFIER, this);
}

private Optional<Geografie> getGeographyById(List<Geografie> list, final Integer id) {
	// Returns the first geography with the given id, or empty; id must not be null, since equals
	// is called on it.
	return list.stream().filter(geography -> id.equals(geography.getId())).findFirst();
}

private void updateLabel(Label label, String text) {
	// Queues the change on the FX thread, so measurement threads can call this.
	Platform.runLater(() -> label.setText(text));
}

private void visibleLabel(Label label, boolean visible) {
	Platform.runLater(() -> label.setVisible(visible));
}

/**
 * Integer mean of the signal samples, truncated toward zero: -60, -65, -70 give -65, and -61, -62
 * give -61. An empty list gives "0".
 */
private String getMediePutereSemnal() {
	LOG.info("Lista putere semnal pentru putere semnal: " +
			listaPutereSemnal.stream()
			.map(Object::toString)
			.collect(Collectors.joining("\t")));
	if (listaPutereSemnal == null || listaPutereSemnal.size() == 0) {
		return "0";
	}
	else {
		try {
			Integer medie = 0;

			for (Integer incarcare : listaPutereSemnal) {
				medie = medie + incarcare;
			}

			medie = medie / listaPutereSemnal.size();

			return medie.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/**
 * Mean absolute change between consecutive samples, rounded up to two decimals: -60, -65, -62 give
 * (5 + 3) / 2 = 4.00, and changes summing to 7 over 3 steps give 2.34. An empty list gives null,
 * and one sample gives "0".
 */
private String getVariatiePutereSemnal() {

	LOG.info("Lista putere semnal pentru variatie semnal: " +
			listaPutereSemnal.stream()
			.map(Object::toString)
			.collect(Collectors.joining("\t")));

	if (listaPutereSemnal == null || listaPutereSemnal.size() == 0) {
		return null;
	}
	else {
		try {
			int len = listaPutereSemnal.size();
			if (len == 1) {
				return "0"; // o singura valoare, variatia este 0
			}

			int i;
			int sumaVariatii = 0;
			for (i = 1; i < len; i++) {
				sumaVariatii += Math.abs(listaPutereSemnal.get(i) - listaPutereSemnal.get(i-1));
			}
			BigDecimal variatie = new BigDecimal(sumaVariatii).divide(new BigDecimal(len-1), 2, BigDecimal.ROUND_CEILING);

			return variatie.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}
}

/**
 * Mean of the CPU load samples. Negative "unavailable" readings are included, and an empty list
 * gives NaN, since 0.0 / 0 is a double division.
 */
private double getMedieIncarcareProcesor() {

	Double medie = 0.0;

	for (Double incarcare : incarcareProcesorTestare) {
		medie = medie + incarcare;
	}

	medie = medie / incarcareProcesorTestare.size();

	return medie;
}

// Calculeaza factorii care au influentat masuratoarea
private void setFactoriInfluenta() {
	// Builds the influence inputs from the pre-test snapshot and the test averages, and lets
	// Util.isInfluencedMeasurement set the verdict; a weak or unsteady signal then forces "F".
	factoriInfluenta = new FactoriInfluenta();
	factoriInfluenta.setIncarcareProcesorPreMasurare(incarcareProcesorPreMasurare);
	factoriInfluenta.setIncarcareProcesorMasurare(getMedieIncarcareProcesor());
	factoriInfluenta.setMemorieLiberaPreMasurare(memorieLiberaMasurare);
	factoriInfluenta.setMemorieLiberaMasurare(memorieLiberaMasurare);
	factoriInfluenta.setTraficDownloadPreMasurare(traficDownloadPreMasurare);
	factoriInfluenta.setTraficUploadPreMasurare(traficUploadPreMasurare);
	factoriInfluenta.setNivelBateriePreMasurare(nivelBateriePreMasurare);
	factoriInfluenta.setCharging(charging);

	optimInfluenta = Util.isInfluencedMeasurement(factoriInfluenta,
			vitezaDownloadMasuratoare, vitezaUploadMasuratoare);

	try {
		// Pentru a putea face salvarea "optim = F" daca putere semnal e mica
		String connectionType = infoDevice.getAccessType();
		// A weak average signal for the access type forces "F";
		// isSignalStrengthAnInfluencingFactor holds the thresholds.
		boolean signalStrengthFactor = isSignalStrengthAnInfluencingFactor(connectionType,  Double.parseDouble(getMediePutereSemnal()));
		if (signalStrengthFactor) {
			optimInfluenta = "F";
		}

		// Variatie mare a puterii semnalului: optim = F
		if (Double.parseDouble(getVariatiePutereSemnal()) > 5.0) {
			// An average change above 5.0 between consecutive signal samples also forces "F".
			optimInfluenta = "F";
		}
	} catch (Exception e) {
		// With no signal samples the variation is null and parseDouble throws, so the Util verdict
		// stands; a throw in the weak-signal step likewise skips the variation check.
		LOG.error("Cannot compute signal influencing factor", e);
	}
}

/**
 * Thresholds by access type: 4G or 5G below -95, 3G below -85, WiFi below -50. WiFi at -55 counts
 * as influenced; 4G at -90 does not. A null connection or any other type gives false.
 */
private boolean isSignalStrengthAnInfluencingFactor(String connection, Double signalStrength) {
	boolean result = false;

	try {
		if ((connection != null && connection.toUpperCase().contains("4G")) 
				|| (connection != null && connection.toUpperCase().contains("5G"))) {
			if (signalStrength < -95) {
				result = true;
			}
		}

		if (connection != null && connection.toUpperCase().contains("3G")) {
			if (signalStrength < -85) {
				result = true;
			}
		}

		if (connection != null && "WiFi".equalsIgnoreCase(connection)) {
			if (signalStrength < -50) {
				result = true;
			}
		}
	}

	catch (Exception e) {
		LOG.info("Error checking signal strength for measurement", e);
	}

	return result;                
}

private void showTexts(boolean visible) {
	// The result hints follow the flag; the access hint shows only when the user is not logged in.
	visibleLabel(labelRezultateleMasuratorilor, visible);
	visibleLabel(labelRezultateleMasuratorilorEfectuate, visible);

	if (!Context.isLoggedIn()) {
		visibleLabel(labelPentruAAveaAcces, visible);
	}
	else {
		visibleLabel(labelPentruAAveaAcces, false);
	}
}

private void showButtons(boolean visible) {
	// Touches nodes directly, so it must run on the FX thread; test() queues it. The factors
	// button shows only together with the other buttons and when the verdict is "F". Icons are
	// rebuilt on each call.
	buttonsVbox.setVisible(visible);

	if (visible && "F".equals(optimInfluenta)) {
		labelFactors.setVisible(true);
		buttonFactors.setVisible(true);
	}
	else {
		labelFactors.setVisible(false);
		buttonFactors.setVisible(false);
	}

	details.setVisible(visible);
	share.setVisible(visible);
	evaluate.setVisible(visible);

	buttonFactors.setFocusTraversable(false);
	details.setFocusTraversable(false);
	share.setFocusTraversable(false);
	evaluate.setFocusTraversable(false);

	Image imgDetails = new Image("images/details.png");
	ImageView iwDetails = new ImageView(imgDetails);
	iwDetails.setFitWidth(16);
	iwDetails.setFitHeight(16);
	details.setGraphic(iwDetails);

	Image imgShare = new Image("images/share.png");
	ImageView iwShare = new ImageView(imgShare);
	iwShare.setFitWidth(16);
	iwShare.setFitHeight(16);
	share.setGraphic(iwShare);

	Image imgEvaluate = new Image("images/evaluate.png");
	ImageView iwEvaluate = new ImageView(imgEvaluate);
	iwEvaluate.setFitWidth(16);
	iwEvaluate.setFitHeight(16);
	evaluate.setGraphic(iwEvaluate);
}

public void testDetails() {
	// Uses the id of the last saved measurement, which is null before any save.
	menuController.openDetailsPopup(idMasuratoare);
}

public void influencingFactors() {
	// Popup factori care au influentat
	try {
		// Opens a modal, undecorated popup of fixed size over the current window, showing the
		// factors of the last record; showAndWait blocks until it closes, and errors are only
		// logged.
		Scene scene = labelIP.getScene(); // oricare label care e pe scene
		Stage stage = (Stage) scene.getWindow();
		Stage popupStage = new Stage();

		FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("fxml/Factori.fxml"));
		// The controller is set in code before load, so the FXML must not declare its own
		// controller, or FXMLLoader rejects it.
		loader.setController(new InfluencingFactorsController());
		Parent root = loader.load();

		InfluencingFactorsController factorsController = loader.getController();
		Scene popupScene = new Scene(root);
		popupStage.setScene(popupScene);
		
		factorsController.init(masuratoareSalvare);
		popupStage.resizableProperty().setValue(Boolean.FALSE);
		popupStage.initStyle(StageStyle.UNDECORATED);
		popupStage.initModality(Modality.WINDOW_MODAL);
		popupStage.initOwner(scene.getWindow());

		popupStage.setWidth(394);
		popupStage.setHeight(270);

		Util.computePopupPosition(stage, popupStage);

		popupStage.showAndWait();
	} catch (Exception e) {
		LOG.debug("Error showing the test details", e);
	}
}

public void evaluateConnection() {
	// Popup evaluate connection	
	try {
		// Dims the page, opens the rating popup with the current id, the rating and this
		// controller, and removes the dim after showAndWait returns.
		blur();

		Scene scene = labelIP.getScene(); // oricare label care e pe scene
		Stage stage = (Stage) scene.getWindow();
		Stage popupStage = new Stage();

		FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("fxml/Rating.fxml"));
		loader.setController(new RatingController());
		Parent root = loader.load();

		RatingController ratingController = loader.getController();
		Scene popupScene = new Scene(root);
		popupStage.setScene(popupScene);

		ratingController.init(idMasuratoare, rating, this);
		popupStage.resizableProperty().setValue(Boolean.FALSE);
		popupStage.initStyle(StageStyle.UNDECORATED);
		popupStage.initModality(Modality.WINDOW_MODAL);
		popupStage.initOwner(scene.getWindow());

		popupStage.setWidth(412);
		popupStage.setHeight(179);

		Util.computePopupPosition(stage, popupStage);

		popupStage.showAndWait();
		removeBlur();

	} catch (Exception e) {
		LOG.debug("Error showing the test details", e);
	}
}

public void share() {
	// Builds a share-dialog address that embeds the saved id, URL-encoded, in both the shared page
	// and the redirect, then opens it. It needs a saved record, which exists while the buttons are
	// visible after a successful test.
	StringBuffer link = new StringBuffer();
	link.append("https://www.facebook.com/dialog/share?app_id=")
	.append("YOUR_FACEBOOK_APP_ID")
	.append("&display=popup&href=")
	.append("https%3A%2F%2Fwww.speedcheck.example%2Fshare%2Findex.php%3Fid%3D")
	.append(masuratoareSalvare.getId())
	.append("&redirect_uri=https%3A%2F%2Fwww.speedcheck.example%2Fshare%2Findex.php%3Fid%3D")
	.append(masuratoareSalvare.getId());

	Util.openPage(link.toString());
} 

public void updateRating(Integer rating) {
	// The stored rating is passed to the next rating popup.
	this.rating = rating;
}

@Override
public void blur() {
	// Lowers saturation by 0.9 and brightness by 0.5, applied on top of a radius-5 Gaussian blur.
	ColorAdjust adjust = new ColorAdjust(0, -0.9, -0.5, 0);
    GaussianBlur blur = new GaussianBlur(5);

    adjust.setInput(blur);

    container.setEffect(adjust);
}

@Override
public void removeBlur() {
	// A neutral ColorAdjust replaces the effect, dropping the blur chained in blur().
	ColorAdjust adjust = new ColorAdjust(0, 0, 0, 0);
	container.setEffect(adjust);
}

@Override
public void cleanup() {
	// Stops the location timer and unregisters from the poller; threadInfo is set only by
	// restartDynamicDataCollection, so that method must have run first.
	if (recurrent != null) {
		recurrent.stop();
	}
	threadInfo.removeListener(TEST_LISTENER_IDENTIFIER);
}

private void initEventHandlers() {
	// The progress label, the percent label, the wheel and its pane all start test(); the testing
	// flag turns away repeat clicks.
	labelOperatieProgres.setOnMouseClicked(event -> test());
	details.setOnMouseClicked(event -> testDetails());
	evaluate.setOnMouseClicked(event -> evaluateConnection());
	buttonFactors.setOnMouseClicked(event -> influencingFactors());
	share.setOnMouseClicked(event -> share());

	wheel.setOnMouseClicked(event -> test());
	infoImage.setOnMouseClicked(event -> DalreriaUtil.mesaj(
			"Activează locația din setările Windows:\n\n" +
			"1. Accesează fereastra de setări Windows\n" +
			"2. Navighează în secțiunea de locație\n" +
			"3. Permite Windows-ului accesul la locație \n" +
			"4. Permite aplicațiilor accesul la locație\n"));
	labelProcentOperatieProgres.setOnMouseClicked(event -> test());
	wheelStackPane.setOnMouseClicked(event -> test());
}

private void initInfo() {
	// Hides the coordinate and error labels until updateLocation decides which set to show.
	labelLabelLatitude.setVisible(false);
	labelLabelLongitude.setVisible(false);
	labelLongitude.setVisible(false);
	labelLatitude.setVisible(false);
	labelLabelAccuracy.setVisible(false);
	labelAccuracy.setVisible(false);

	labelLocationError.setVisible(false);
	labelLocationErrorDetails.setVisible(false);
	infoImage.setVisible(false);
}

}
