/*
 * Runs one scheduled automatic network test on the desktop client and reports whether it finished,
 * was postponed or was cancelled. call() loads IP, location, provider and offer data from
 * Services, registers with ThreadInfoDevice, and waits for the first device snapshot through
 * updateInfo. It then checks the timing, the device, the server and the provider before measuring.
 * A test runs latency, UDP loss, download and upload, then traceroute, and saves the result.
 * Instance fields carry data between stages, and later updateInfo callbacks can abort the
 * measurement when the access type changes.
 */
package com.dalreria.monitoring;

import com.dalreria.entity.FactoriInfluenta;
import com.dalreria.entity.Furnizor;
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
import com.dalreria.entity.TestAutomat;
import com.dalreria.global.Constants;
import com.dalreria.global.Context;
import com.dalreria.services.Services;
import com.dalreria.test.DeviceInfoListener;
import com.dalreria.test.InfoDevice;
import com.dalreria.test.IntarziereTransfer;
import com.dalreria.test.ThreadInfoDevice;
import com.dalreria.test.Traceroute;
import com.dalreria.util.ConnectionChangedException;
import com.dalreria.util.Format;
import com.dalreria.util.MonitorResponse;
import com.dalreria.util.MonitorState;
import com.dalreria.util.Util;
import com.dalreria.util.WindowsVersionDetector;
import com.sun.management.OperatingSystemMXBean;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ro.dalreria.socket.antet.AntetSocket;
import ro.dalreria.socket.client.MasuratoareListener;
import ro.dalreria.socket.client.OperatiiMasurare;
import ro.dalreria.socket.client.PacheteUdp;
import ro.dalreria.socket.client.TestOpritException;
import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.masuratoare.Masuratoare;
import ro.dalreria.socket.progresie.ProgresieConstanta;

public class MonitorTest implements Callable<MonitorResponse>, DeviceInfoListener {
	/**
	 * Key under which this object registers with ThreadInfoDevice; the same key removes it in both
	 * the success and the failure path of call().
	 */
	public static final String MONITOR_LISTENER_IDENTIFIER = "monitor";

	private static final Logger LOG = LogManager.getLogger(MonitorTest.class);

	private TestAutomat test;
	private Furnizor initialProvider;
	private Oferta initialOffer;
	private ThreadInfoDevice threadInfo;

	// Static data
	private Localitate location;
	private IpData ipData;
	private PachetFurnizori providers;
	private Integer idProvider;
	private Furnizor provider;
	private List<Oferta> offers;
	private String mac;
	private String os;
	private String physicalMemory;
	private String cpuFrequency;
	// Dynamic data
	private Long traficDownload;
	private Long traficUpload;
	private Double incarcareProcesor;
	private Double incarcareMemorie;
	private Integer nivelBaterie;
	private Long memorieLiberaMasurare;
	private String tipAcces;
	private String putereSemnal;

	// Test data
	private Long idMonitor;
	private MasuratoareSalvare masuratoareSalvare;
	private BigDecimal pierderi;
	private List<Integer> listaPutereSemnal;
	private List<Double> incarcareProcesorTestare;
	private Long vitezaDownloadMasuratoare;
	private Long vitezaUploadMasuratoare;
	private Long totalDownloadTransfer;
	private Long totalUploadTransfer;
	private FactoriInfluenta factoriInfluenta;
	private String optimInfluenta;

	/**
	 * Outcome returned by call(); the check methods append a reason to it each time a condition
	 * fails, and the later stages overwrite its state.
	 */
	private MonitorResponse result;
	private InfoDevice infoDevice;
	/**
	 * Set only by the first updateInfo callback; call() polls it every 500 ms before any check
	 * reads the device fields.
	 */
	private boolean deviceInfoDataCollected = false;
	/**
	 * Holds a change of access type seen by a later updateInfo; checkConnectionChange turns it
	 * into a TestOpritException at the next checkpoint.
	 */
	private ConnectionChangedException connectionChangedException = null;

	/**
	 * Creates the lists before any listener callback can append to them. The result starts as
	 * FINISHED, so it stays that way only when the measurement path never sets another state.
	 */
	public MonitorTest(TestAutomat test, Furnizor initialProvider, Oferta initialOffer, Long idMonitor) {
		incarcareProcesorTestare = new ArrayList<>();
		listaPutereSemnal = new ArrayList<>();

		result = new MonitorResponse();

		result.setState(MonitorState.FINISHED);

		this.test = test;
		this.initialProvider = initialProvider;
		this.initialOffer = initialOffer;
		this.idMonitor = idMonitor;
	}

	/**
	 * Any exception that escapes data gathering or the checks becomes DELAYED with a connection
	 * reason and postpones the test. Exceptions inside test() are caught there and leave CANCELED
	 * instead.
	 */
	@Override
	public MonitorResponse call() throws Exception {
		LOG.trace("Test started");

		try {
			Context.getMonitor().testStart(null);

			gatherTestData();

			// Blocks until ThreadInfoDevice has delivered at least one snapshot, because isOptim
			// and setMasuratoriSalvare read fields that only updateInfo fills.
			while (!deviceInfoDataCollected) {
				Thread.sleep(500);
			}

			checkStatusAndTest();

			// Removes the listener so later device updates no longer touch this object once the
			// test is over.
			threadInfo.removeListener(MONITOR_LISTENER_IDENTIFIER);
		}
		catch (Exception e) {
			LOG.debug("Error occurred during monitoring test", e);
			if (threadInfo != null) {
				threadInfo.removeListener(MONITOR_LISTENER_IDENTIFIER);
			}

			// The null check above matters because gatherTestData can fail before threadInfo is
			// assigned.
			result.setState(MonitorState.DELAYED);
			result.appendReason("S-a detectat o problemă de conexiune. Asigură-te că ai o conexiune stabilă de internet");
			test.amana();
		}

		return result;
	}

	/**
	 * Runs all four checks first, so every failing check adds its reason, and only then decides.
	 * After four postponements a matching provider is enough, whatever the other checks say. For
	 * example, at four postponements with high CPU but the same provider, the test still runs.
	 * With a changed provider it is cancelled. With a missed start time it is always cancelled.
	 * Otherwise it is postponed.
	 */
	private void checkStatusAndTest() {
		Boolean timestampFine = checkTimestamps();
		Boolean deviceFine = checkDevice();
		Boolean serverFine = checkServerStatus();
		Boolean providerIsFine = checkProvider();

		Boolean everythingIsFine = timestampFine && deviceFine && serverFine && providerIsFine;

		// Overrides failures of the timestamp, device and server checks once the test has already
		// been postponed four times.
		if (test.getNumarAmanari() == 4 && providerIsFine) {
			everythingIsFine = true;
		}

		if (everythingIsFine) {
			test();
		}
		else if (test.getNumarAmanari() == 4 && !providerIsFine) {
			masuratoareSalvare = null;
			test.setAnulat(true);
			result.setState(MonitorState.CANCELED);
		}
		else if (!timestampFine) {
			masuratoareSalvare = null;
			test.setAnulat(true);
			result.setState(MonitorState.CANCELED);
		}
		else {
			test.amana();
			result.setState(MonitorState.DELAYED);
		}
	}

	/**
	 * Accepts the server only when the SNMP result contains the marker text. The whole result
	 * string then becomes the global server address used by the measurement and save steps.
	 */
	private boolean checkServerStatus() {
		Boolean result = false;

		PachetSnmp snmp = Services.serverSnmp();

		if (snmp.getResult() != null && snmp.getResult().contains("stest0")) {
			// Changes shared static state in the socket library, so every later operation in this
			// process targets this address.
			Constante.ADRESA_SERVER = snmp.getResult();

			result = true;
		}
		else {
			LOG.debug("Server load is too high");
			this.result.appendReason("Server load is too high");
		}

		return result;
	}

	/**
	 * Measures in a fixed order: latency, UDP packets, download warm-up and run, upload warm-up
	 * and run, loss query, traceroute, then building and saving the record. Latency and non-stop
	 * UDP errors are only logged. Every other exception reaches the outer catch and cancels the
	 * test.
	 */
	private void test() {
		OperatiiMasurare.setStopped(false);

		masuratoareSalvare = null;
		// Sets global library settings before any transfer starts, because the download and upload
		// calls read NUMAR_THREADURI.
		Constante.CHUNK_SIZE = 1000000;
		Constante.NUMAR_THREADURI = 5;
		// Builds a random non-negative long below the multiplier. The UDP header and both
		// measurements use this same value, and it is also used to ask for the server packet count
		// and to update the measurement id afterwards.
		long identificator = new BigDecimal(Math.random() * 8.223372036854776E18).longValue();

		try {
			try {
				IntarziereTransfer.calculeazaIntarzieri();
			} catch (Exception e) {
				LOG.debug("Error computing latency", e);
			}

			Thread.sleep(1000);
			AntetSocket antetPerderi = new AntetSocket();

			try {
				antetPerderi.setOperatie(Constante.PACHETE_UDP);
				antetPerderi.setIdentificatorMasuratoare(identificator);
				PacheteUdp.trimitePacheteUdp(antetPerderi, Constante.NUMAR_PACHETE_UDP, Constants.udpPort);
			} catch (TestOpritException te) {
		    	throw te;
		    }
			catch (Exception e) {
				LOG.debug("Error", e);
			}

			Masuratoare masuratoareIncalzireDownload = new Masuratoare();
			Masuratoare masuratoareDownload = new Masuratoare();
			masuratoareDownload.setIdentificatorMasuratoare(identificator);

			download(masuratoareIncalzireDownload, masuratoareDownload);

			Masuratoare masuratoareIncalzireUpload = new Masuratoare();
			Masuratoare masuratoareUpload = new Masuratoare();
			masuratoareUpload.setIdentificatorMasuratoare(identificator);

			// Checks the global stop flag between download and upload, so a stop raised during
			// download prevents the upload.
			if (OperatiiMasurare.isStopped())
		       {
		           TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
		           exc.printStackTrace();
		           throw exc;
		       }

			upload(masuratoareIncalzireUpload, masuratoareUpload);

			if (OperatiiMasurare.isStopped())
	        {
		        TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
	            exc.printStackTrace();
	            throw exc;
	        }

			// pierderi starts at zero so the record still has a loss value if the server query
			// fails. The loss is (1000 − received) × 100 / NUMAR_PACHETE_UDP, rounded up to two
			// decimals. For example, with 990 packets counted and NUMAR_PACHETE_UDP at 1000, the
			// result is 10 × 100 / 1000 = 1.00.
			try {
				pierderi = BigDecimal.ZERO;
				// Loss percentage from the number of UDP packets the server received
				int numarPacheteServer = PacheteUdp.getNumarPacheteServer(antetPerderi, identificator, Constants.testPort);
				pierderi = new BigDecimal(1000.0).subtract(new BigDecimal(numarPacheteServer)).multiply(new BigDecimal(100)).divide(new BigDecimal(Constante.NUMAR_PACHETE_UDP), 2, BigDecimal.ROUND_CEILING);
			} catch (Exception e) {
				LOG.debug("Error computing loss", e);
			}

			PachetTraceRoute traceRoute = null;
			try {
				// Traceroute is optional: on failure it stays null and the record is saved without
				// the IP list.
				traceRoute = Services.getTraceroute();
			} catch (Exception e) {
				LOG.debug("Error getting traceroute", e);
			}

			setMasuratoriSalvare(masuratoareIncalzireDownload, masuratoareDownload,
					masuratoareIncalzireUpload, masuratoareUpload, traceRoute);

			try {
				// The save response supplies the monitor id and the measurement id. The
				// measurement id is then pushed back to the library under the random identifier.
				PachetSalvareMasuratoare pachet = Services.salvareMasuratoare(masuratoareSalvare);
				idMonitor = pachet.getResult().getMonitorId();
				result.setIdMonitor(idMonitor);
				masuratoareSalvare.setId(pachet.getResult().getId());
				test.setMasuratoareSalvare(masuratoareSalvare);

				OperatiiMasurare.updateIdMeasurement(identificator,
						pachet.getResult().getId().intValue(),
						Constants.testPort);
			} catch (Exception e) {
				LOG.error("Error saving the automated test", e);
				masuratoareSalvare = null;
				// When the test already holds an earlier saved measurement, a failed save is only
				// logged. Otherwise it is rethrown, and the outer catch cancels the test.
				if (test.getMasuratoareSalvare() == null) {
					// nimic salvat: testul nu s-a terminat
					throw e;
				}
			}
		} catch(Exception e) {
			masuratoareSalvare = null;
			test.setAnulat(true);
			result.setState(MonitorState.CANCELED);
		}
	}

	/**
	 * Runs the warm-up and then the measured download. It checks the stop flag and the connection
	 * change before and after each step, with a 3 s pause between them. The speed is taken over
	 * the measurement's own duration and stored in fields for setMasuratoriSalvare.
	 */
	private void download(Masuratoare masuratoareIncalzire, Masuratoare masuratoare) throws Exception {
		LOG.trace("Download started");

		if (OperatiiMasurare.isStopped())
        {
            TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
            exc.printStackTrace();
            throw exc;
        }

		// Aborts before any traffic when updateInfo has already recorded a change of access type.
		checkConnectionChange();

		masuratoare.setOperatie(Constante.DOWNLOAD_V2);

		try {
			ProgresieConstanta progresie = new ProgresieConstanta(1000000 * 10);

			if (OperatiiMasurare.isStopped())
	         {
	             TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
	             exc.printStackTrace();
	             throw exc;
	         }

			checkConnectionChange();
			OperatiiMasurare.incalzireDownloadV2(masuratoareIncalzire, Constants.testPort);
			if (OperatiiMasurare.isStopped())
	         {
	             TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
	             exc.printStackTrace();
	             throw exc;
	         }

			checkConnectionChange();

			// The library calls this for each speed sample. Each call records the current system
			// CPU load and a signal reading, which later feed the averages in the saved record.
			MasuratoareListener listener = new MasuratoareListener() {
				int contor = 0;

	            @Override
	            public void setViteza(long vitezaBps) {
	            	OperatingSystemMXBean mbean=(OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
	            	double cpuLoad = mbean.getSystemCpuLoad();

	            	incarcareProcesorTestare.add(cpuLoad);

	            	ThreadInfoDevice.colecteazaInfoRetea(listaPutereSemnal);

	            	contor ++;

	            	if (contor >= 15) {
	            		contor = 15;
	            	}

		            BigDecimal vitezaBd = new BigDecimal(vitezaBps);
		            vitezaBd = vitezaBd.divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
	            }
	        };

	        try { Thread.sleep(3000); } catch (Exception e) {}

	        checkConnectionChange();

	        if (OperatiiMasurare.isStopped())
	         {
	             TestOpritException exc = new TestOpritException("Proces de masurare oprit!");
	             exc.printStackTrace();
	             throw exc;
	         }
	        OperatiiMasurare.masoaraDownloadV2(masuratoare, Constante.NUMAR_THREADURI,
	            progresie, 15, listener, Constants.testPort);

	        if (OperatiiMasurare.isStopped())
	        {
	            throw new TestOpritException("Proces de masurare oprit!");
	        }

	        checkConnectionChange();

	        // Speed and total transfer are left in fields and converted to Mbps and MB only when
	        // the record is built.
	        vitezaDownloadMasuratoare = masuratoare.getVitezaDownloadV2((int) masuratoare.getDurata());
	        totalDownloadTransfer = masuratoare.getTotalDownloadTransfer();
		} catch(TestOpritException te) {
			throw te;
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Mirrors download(): a listener that records CPU and signal, a warm-up that reuses the main
	 * measurement's identifier, a 5 s pause, then the measured upload. Connection checks surround
	 * each step, and other errors are logged before they are rethrown.
	 */
	private void upload(Masuratoare masuratoareIncalzire, Masuratoare masuratoare) throws TestOpritException, IOException, InterruptedException {
		LOG.trace("Upload started");

		masuratoare.setOperatie(Constante.UPLOAD_V2);

	    try {
			MasuratoareListener listener = new MasuratoareListener() {
				int contor = 0;

	            @Override
	            public void setViteza(long vitezaBps) {
	            	OperatingSystemMXBean mbean=(OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
	            	double cpuLoad = mbean.getSystemCpuLoad();

	            	incarcareProcesorTestare.add(cpuLoad);

	            	ThreadInfoDevice.colecteazaInfoRetea(listaPutereSemnal);

	            	contor ++;

	            	if (contor >= 15) {
	            		contor = 15;
	            	}

		            BigDecimal vitezaBd = new BigDecimal(vitezaBps);
		            vitezaBd = vitezaBd.divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
	            }
	        };

			checkConnectionChange();
			ProgresieConstanta progresie = new ProgresieConstanta(1000 * 15);
			// Unlike the download warm-up, this one gets the listener, so its samples also enter
			// the CPU and signal lists.
			OperatiiMasurare.incalzireUploadV2(masuratoareIncalzire, masuratoare.getIdentificatorMasuratoare(),
					Constants.testPort,
					listener);
			checkConnectionChange();

			Thread.sleep(5000);

			checkConnectionChange();
			OperatiiMasurare.masoaraUploadV2(masuratoare, Constante.NUMAR_THREADURI,
	                progresie, 15, listener, Constants.testPort);
			checkConnectionChange();
			vitezaUploadMasuratoare = masuratoare.getVitezaUploadV2((int) masuratoare.getDurata());
			totalUploadTransfer = masuratoare.getTotalUploadTransfer();
    	} catch(TestOpritException te) {
			throw te;
		} catch(Exception e) {
			LOG.debug("Error during upload", e);
			throw e;
		}
	}

	/**
	 * Converts a recorded change of access type into the same stop exception as a user stop, so
	 * every caller handles both the same way.
	 */
	private void checkConnectionChange() throws TestOpritException {
		if (connectionChangedException != null) {
			throw new TestOpritException(connectionChangedException.getMessage());
		}
	}

	/**
	 * Needs the fields filled by gatherTestData, updateInfo and the measurement steps: provider,
	 * location, ipData, infoDevice and the speeds. It must run only after download() and upload()
	 * have both succeeded. Builds the record sent to Services.salvareMasuratoare and also computes
	 * factoriInfluenta.
	 */
	private void setMasuratoriSalvare(Masuratoare incalzireDownload, Masuratoare download,
			Masuratoare incalzireUpload, Masuratoare upload, PachetTraceRoute traceRoute) {
		masuratoareSalvare = new MasuratoareSalvare();

		if (traceRoute != null) {
			masuratoareSalvare.setListaIpTraceroute(traceRoute.getResult());
		}
		masuratoareSalvare.setIdProviderUser(provider.getId());
		masuratoareSalvare.setIdOfertaUser(initialOffer.getId());
		masuratoareSalvare.setModule("Desktop");
		MasuratoareTestSetupSalvare testSetup = masuratoareSalvare.getTestSetup();
		testSetup.setServerURL(Constante.ADRESA_SERVER);
		masuratoareSalvare.setTipDevice("Calculator");
		masuratoareSalvare.setModelDevice("Calculator");
		masuratoareSalvare.setMotherboardSn(infoDevice.getMotherboardSerialNumber().trim());
		masuratoareSalvare.setVolumeSn(infoDevice.getVolumeSerialNumber().trim());
		masuratoareSalvare.setHddsn(infoDevice.getDiskSerialNumber().trim());
		// The device id joins the three trimmed serial numbers with hyphens, in the order
		// motherboard, volume, disk.
		masuratoareSalvare.setDeviceUniqueId(
				masuratoareSalvare.getMotherboardSn() + "-" +
				masuratoareSalvare.getVolumeSn() + "-" +
				masuratoareSalvare.getHddsn());
		masuratoareSalvare.setMacSn(infoDevice.getMacSN());

		// Speeds and totals are divided by 1,000,000. For example, 25,000,000 bps becomes 25.0.
		masuratoareSalvare.setVitezaDl(vitezaDownloadMasuratoare / 1000000.0);
		masuratoareSalvare.setVitezaUl(vitezaUploadMasuratoare / 1000000.0);
		masuratoareSalvare.setTotalDownloadTransfer(totalDownloadTransfer / 1000000.0);
		masuratoareSalvare.setTotalUploadTransfer(totalUploadTransfer / 1000000.0);
		// Warm-up speeds come from a duration argument of 5 and are divided by a further 1000
		// before the same 1,000,000 scaling.
		masuratoareSalvare.setVitezaWarmupDl((incalzireDownload.getVitezaDownloadV2(5) / 1000.0) / 1000000.0);
		masuratoareSalvare.setVitezaWarmupUl((incalzireUpload.getVitezaUploadV2(5) / 1000.0) / 1000000.0);
		masuratoareSalvare.setTraficReteaDownload(Format.formatMega(traficDownload));
		masuratoareSalvare.setTraficReteaUpload(Format.formatMega(traficUpload));
		masuratoareSalvare.setBatteryLevel("" + infoDevice.getBatteryLevel());
		masuratoareSalvare.setCharging(infoDevice.isCharging() ? "T" : "F");
		masuratoareSalvare.setVariatie(IntarziereTransfer.getVariatiaIntarzieriiDouble());
		masuratoareSalvare.setIntarziere(IntarziereTransfer.getIntarziereaDeTransferDouble());
		masuratoareSalvare.setPierderi(pierderi.doubleValue());
		masuratoareSalvare.setServerTest(Constante.ADRESA_SERVER);
		masuratoareSalvare.setTestVersion(String.valueOf(Constants.VERSION));
		masuratoareSalvare.setData(new Date().toString());
		MasuratoareLocalizareSalvare localizare = masuratoareSalvare.getLocalizareTest();
		localizare.setTipLocalizare("IP");
		Locatie locatie = Traceroute.getLocatie();
		if (locatie != null) {
			localizare.setLat(locatie.getLatitudine());
			localizare.setLon(locatie.getLongitudine());
			localizare.setPrecizieLocalizare(locatie.getAccuracy().toString());
		}
		localizare.setIdGeografieUser(location.getCity());
		masuratoareSalvare.setCaracteristiciDevice("NA");
		masuratoareSalvare.setPutereSemnal(getMediePutereSemnal());
		masuratoareSalvare.setVariatiePutereSemnal(getVariatiePutereSemnal());
		setFactoriInfluenta();
		masuratoareSalvare.setOptim(optimInfluenta);
		masuratoareSalvare.setCpuLoadDuringTest(Format.formatTwoDecimals(getMedieIncarcareProcesor() * 100));
		masuratoareSalvare.setCpuLoadBeforeTest(Format.formatTwoDecimals(
				factoriInfluenta.getIncarcareProcesorPreMasurare() * 100));
		BigDecimal deviceMemory = new BigDecimal((double) infoDevice.getPhysicalMemorySize() / 1000000);
		deviceMemory = deviceMemory.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		masuratoareSalvare.setDeviceMemory(deviceMemory.toString());
		masuratoareSalvare.setDeviceMemoryUsed(infoDevice.getMemoryLoadPercent() + "");
		masuratoareSalvare.setAdresaMac(mac);
		masuratoareSalvare.setIp(ipData.getIp());
		masuratoareSalvare.setSo(WindowsVersionDetector.getOSName());
		// Only the version part is kept: "Windows 10" becomes "10", while a name without "Windows"
		// is kept as it stands.
		String sistemOperareVers = WindowsVersionDetector.getOSName();
		if (sistemOperareVers.contains("Windows")) {
			sistemOperareVers = sistemOperareVers.replace("Windows ", "");
		}
		masuratoareSalvare.setVersiuneSo(sistemOperareVers);
		masuratoareSalvare.setLanguage(Locale.getDefault().getLanguage());
		TimeZone tz = TimeZone.getDefault();
		masuratoareSalvare.setTimezone(tz.getDisplayName(false, TimeZone.SHORT));
		masuratoareSalvare.setCpuClass("NA");
		masuratoareSalvare.setPlatform("Windows");
		masuratoareSalvare.setLogicalProcessors("");
		masuratoareSalvare.setMeid("NA");
		masuratoareSalvare.setInstanceId("NA");
		masuratoareSalvare.setAdvertisingId("NA");
		masuratoareSalvare.setTipConexiune(infoDevice.getAccessType());
		masuratoareSalvare.setTraficReteaDownload(Format.formatMega(traficDownload));
		masuratoareSalvare.setTraficReteaUpload(Format.formatMega(traficUpload));
		masuratoareSalvare.setBatteryLevel("" + infoDevice.getBatteryLevel());
		masuratoareSalvare.setMonitor(true);
		masuratoareSalvare.setIdMonitor(idMonitor);
	}

	/**
	 * Accepts only a planned start within 60 seconds either side of the current time. A test
	 * planned 30 s ahead passes. One planned 90 s ago fails and adds the reason, which leads
	 * checkStatusAndTest to cancel.
	 */
	private boolean checkTimestamps() {
		boolean result = false;
		LocalDateTime now = LocalDateTime.now();

		if (test.getTimestampPlanificat().isBefore(now.plusSeconds(60))
				&& test.getTimestampPlanificat().isAfter(now.minusSeconds(60))) {
			result = true;
		}
		else {
			this.result.appendReason("Data de start depășită");
		}

		return result;
	}

	/**
	 * Maps the "T"/"F" string from isOptim to a boolean; the reasons were already appended by
	 * isOptim.
	 */
	private boolean checkDevice() {
		return "T".equals(isOptim());
	}

	private boolean checkProvider() {
		// A null id from the IP lookup counts as a different provider, so the check fails rather
		// than throwing.
		boolean sameProvider = idProvider != null && idProvider.intValue() == initialProvider.getId();

		if (!sameProvider) {
			result.appendReason("Schimbare furnizor");
		}

		return sameProvider;
	}

	/**
	 * Loads everything the checks and the saved record need, before device data arrives. The
	 * provider is looked up by the id returned for the current IP. If no provider in the list
	 * matches, get() throws and call() postpones the test. The listener is registered only after a
	 * 4 s wait, at the end.
	 */
	private void gatherTestData() throws UnknownHostException, InterruptedException {
		ipData = Services.getIp();

		Locatie locatie = Traceroute.getLocatie();
		if (locatie != null) {
			location = Services.getLocalitate(locatie.getLatitudine(),
					locatie.getLongitudine()).getResult();
		}
		else {
			location = Services.getLocalitate(null, null).getResult();
		}

		providers = Services.getProviders();
		idProvider = Services.furnizorDupaIp().getResult().getIdfurnizor();
		// Compares with equals on the boxed id; the result is used later for the provider id in
		// the saved record.
		provider = providers.getResult().stream()
				.filter(p -> idProvider.equals(p.getId())).findFirst().get();

		offers = Services.getOferte(idProvider).getResult();
		mac = Util.getMacAddress(
				Inet4Address.getLocalHost());
		os = WindowsVersionDetector.getOSName();

		Thread.sleep(4000);

		threadInfo = ThreadInfoDevice.getInstance();
		threadInfo.addListener(MONITOR_LISTENER_IDENTIFIER, this);
	}

	/**
	 * Only the first snapshot fills the fields the checks read; later snapshots never overwrite
	 * them. Each later call compares the access type with the first one and records a change for
	 * checkConnectionChange. Errors are logged and swallowed, so a bad snapshot cannot break the
	 * device thread.
	 */
	@Override
	public void updateInfo(InfoDevice infoDevice) {
		try {
			if (!deviceInfoDataCollected) {
				deviceInfoDataCollected = true;
				connectionChangedException = null;

				this.infoDevice = infoDevice;

				cpuFrequency = Format.formatGiga(
						infoDevice.getCpuFrequency()) +  " GHz";
				physicalMemory = Format.formatGiga(
						infoDevice.getPhysicalMemorySize()) +  " GB";
				traficDownload = infoDevice.getDownloadTraffic();
				LOG.trace("Download traffic for monitor: " + this.traficDownload);
				traficUpload = infoDevice.getUploadTraffic();
				LOG.trace("Upload traffic for monitor: " + this.traficUpload);
				incarcareProcesor = infoDevice.getCpuLoad();
				LOG.trace("Processor load: " + this.incarcareProcesor);
				incarcareMemorie = infoDevice.getMemoryLoadPercent();
				nivelBaterie = infoDevice.getBatteryLevel();
				memorieLiberaMasurare = infoDevice.getFreeMemory();
				tipAcces = infoDevice.getAccessType();
				// Adds the " dBm" suffix only to a non-empty reading; null or empty becomes an
				// empty string.
				putereSemnal = infoDevice.getSignalStrength() != null &&
						infoDevice.getSignalStrength().length() > 0 ?
								infoDevice.getSignalStrength() + " dBm" : "";
			}
			else {
				// Compares against the first stored snapshot, not the previous one, so switching
				// away and back again leaves the last recorded change in place.
				String oldConnection = this.infoDevice.getAccessType();
				String newConnection = infoDevice.getAccessType();

				if (!oldConnection.equals(newConnection)) {
					connectionChangedException = new ConnectionChangedException(
							"Connection changed from " + oldConnection + " to " + newConnection);
				}
			}
		}
		catch (Exception e) {
			LOG.debug("Error updating dynamic data", e);
		}
	}

	/**
	 * Each failing condition appends its own reason, so several reasons can build up in one call.
	 * The limits are CPU load above 0.4, free memory below 500,000,000, battery below 20, and
	 * background traffic. The method returns "T" only when no condition failed.
	 */
	private String isOptim() {
		boolean result = true;

		if (incarcareProcesor > 0.4) {
			result = false;
			this.result.appendReason("Utilizare procesor");
		}
		if (memorieLiberaMasurare < 500000000) {
			result = false;
			this.result.appendReason("Memorie liberă");
		}
		if (nivelBaterie < 20) {
			result = false;
			this.result.appendReason("Nivel baterie");
		}

		// Background traffic counts only while both values are below an implausible level
		if (traficDownload > 2000000 || traficUpload > 2000000) {
			// For example, 3,000,000 down and 500 up fails with "Trafic fundal". 2,000,000,000
			// down is only logged and does not fail the check.
			if (traficDownload < 1000000000 && traficUpload < 1000000000) {
				result = false;
				this.result.appendReason("Trafic fundal");
			}
			else {
				LOG.trace("Background traffic is haywire: " +
						this.traficDownload / 1000000 + "Mbps / " + this.traficUpload / 1000000 + "Mbps");
			}
		}

		if (result) {
			return "T";
		}
		else {
			return "F";
		}
	}

	/**
	 * Returns null for no readings. Otherwise it gives the integer mean, truncated toward zero:
	 * −60 and −61 give −121 / 2 = −60.
	 */
	private String getMediePutereSemnal() {
		if (listaPutereSemnal == null || listaPutereSemnal.size() == 0) {
			return null;
		}

		try {
			Integer medie = 0;
			for (Integer incarcare : listaPutereSemnal) {
				medie += incarcare;
			}
			medie /= listaPutereSemnal.size();

			return medie.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Mean absolute difference between consecutive readings, rounded up to two decimals. For
	 * example, −60, −62, −59 gives (2 + 3) / 2 = 2.50. A single reading gives "0", and no readings
	 * gives null.
	 */
	private String getVariatiePutereSemnal() {
		if (listaPutereSemnal == null || listaPutereSemnal.size() == 0) {
			return null;
		}

		try {
			int len = listaPutereSemnal.size();
			if (len == 1) {
				return "0";
			}

			int sumaVariatii = 0;
			for (int i = 1; i < len; i++) {
				sumaVariatii += Math.abs(listaPutereSemnal.get(i) - listaPutereSemnal.get(i - 1));
			}

			BigDecimal variatie = new BigDecimal(sumaVariatii);
			variatie = variatie.divide(new BigDecimal(len - 1),
					2, BigDecimal.ROUND_CEILING);

			return variatie.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * Uses limits that differ from isOptim: average CPU during the test above 0.7, traffic above
	 * 1,000,000, free memory below 500,000,000 and battery below 20. Any one of them sets
	 * optimInfluenta to "F". The result is copied into the record by setMasuratoriSalvare, which
	 * also reads the pre-test CPU from here.
	 */
	private void setFactoriInfluenta() {
		factoriInfluenta = new FactoriInfluenta();

		factoriInfluenta.setIncarcareProcesorPreMasurare(incarcareProcesor);
		factoriInfluenta.setIncarcareProcesorMasurare(getMedieIncarcareProcesor());
		factoriInfluenta.setMemorieLiberaPreMasurare(memorieLiberaMasurare);
		factoriInfluenta.setMemorieLiberaMasurare(memorieLiberaMasurare);
		factoriInfluenta.setTraficDownloadPreMasurare(traficDownload);
		factoriInfluenta.setTraficUploadPreMasurare(traficUpload);
		factoriInfluenta.setNivelBateriePreMasurare(nivelBaterie);

		if (factoriInfluenta.getIncarcareProcesorMasurare() > 0.7
				|| factoriInfluenta.getMemorieLiberaPreMasurare() < 500000000
				|| factoriInfluenta.getTraficDownloadPreMasurare() > 1000000
				|| factoriInfluenta.getNivelBateriePreMasurare() < 20
				|| factoriInfluenta.getTraficUploadPreMasurare() > 1000000) {
			optimInfluenta = "F";
		}
		else {
			optimInfluenta = "T";
		}
	}

	/**
	 * Averages the CPU samples gathered by the listeners, then truncates to two decimals by
	 * scaling to 100, dropping the fraction and scaling back. For example, 0.456 becomes 45.6,
	 * then 45, then 0.45.
	 */
	private double getMedieIncarcareProcesor() {
		Double medie = 0d;
		for (Double incarcare : incarcareProcesorTestare) {
			medie += incarcare;
		}
		medie /= incarcareProcesorTestare.size();
		medie *= 100;
		medie = new Double(medie.intValue()) / 100;

		return medie;
	}
}
