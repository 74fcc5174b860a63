/*
 * Holds everything recorded for one measurement run as a mutable bean. It carries transfer totals
 * and speed figures, the three doubles variatie, intarziere and pierderi, and a list of traceroute
 * hops. It also carries a nested MasuratoareTestSetupSalvare and MasuratoareLocalizareSalvare,
 * plus many String descriptors of device, OS, network, geography and monitor context. Callers fill
 * it through setters and read it back through getters, and no field is checked against or derived
 * from another. The only logic is in setVitezaDl and setVitezaUl, which pass the value through
 * Format.formatTwoDecimals before storing it, and in toString, which prints every field.
 */
package com.dalreria.entity;

import com.dalreria.util.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields fall into three groups by default: those set to a literal such as "" or "NA", those left
 * null, and primitives left at 0 or false. Code that reads a null-default field such as module or
 * rating must handle null until a setter runs. Equality is object identity, since equals and
 * hashCode are not overridden.
 */
public class MasuratoareSalvare {

    /**
     * Boxed Long, so it stays null until setId is called, and toString then prints null.
     */
    private Long id;
    
    /**
     * No initializer, so null until setGuid runs, and no format is checked on the value.
     */
    private String guid;

    /**
     * No explicit initializer, but as a primitive double it starts at 0.0, the same as the speed
     * fields that write = 0.
     */
    private double totalDownloadTransfer;

    private double totalUploadTransfer;

    /**
     * Changed only through setVitezaDl, which normalizes the value. The initializer 0 skips that
     * path.
     */
    private double vitezaDl = 0;

    private double vitezaUl = 0;
    
    /**
     * Unlike vitezaDl and vitezaUl, the warmup speeds are stored exactly as given, with no Format
     * round trip.
     */
    private double vitezaWarmupDl = 0;
    
    private double vitezaWarmupUl = 0;
    
    /**
     * variatie, intarziere and pierderi all default to 0, so a record that never receives one of
     * them cannot be told apart from a measured 0.
     */
    private double variatie = 0;
    
    private double intarziere = 0;
    
    private double pierderi = 0;

    /**
     * Starts as an empty ArrayList, so getListaIpTraceroute returns a non-null list until
     * setListaIpTraceroute replaces it. Each entry holds one ip and one timp.
     */
    private List<MasuratoareTraceRoute> listaIpTraceroute = new ArrayList<MasuratoareTraceRoute>();
    
    /**
     * ip and ipPrivat default to the empty string rather than null, so string calls on them work
     * until a setter stores null.
     */
    private String ip = "";
    
    private String ipPrivat = "";
    
    /**
     * Each record gets a fresh MasuratoareTestSetupSalvare holding that class's defaults until it
     * is replaced. Any caller of getTestSetup shares this same instance.
     */
    private MasuratoareTestSetupSalvare testSetup = new MasuratoareTestSetupSalvare();
    
    /**
     * Primitive int, so 0 serves as the unset value for both idProviderUser and idOfertaUser.
     */
    private int idProviderUser;

    private int idOfertaUser;
    
    private String serverTest = "";
    
    private String proxy = "";
    
    private String testVersion = "";
    
    private String data = "";
    
    /**
     * Defaults to "Calculator" rather than empty, so a record whose device type is never set still
     * reports that literal.
     */
    private String tipDevice = "Calculator";
    
    private String modelDevice = "";

    private String producatorDevice = "";
    
    private String caracteristiciDevice = "";
    
    /**
     * Like testSetup, a new instance per record, so getLocalizareTest is non-null until a setter
     * stores null.
     */
    private MasuratoareLocalizareSalvare localizareTest = new MasuratoareLocalizareSalvare();
    
    private String putereSemnal = "";

    private String calitateSemnal = "";
    
    /**
     * adresaMac, imei, meid, esn, instanceId and advertisingId default to "NA", while
     * deviceUniqueId and the serial-number strings default to "". Code testing for a missing value
     * must check for the matching one.
     */
    private String adresaMac = "NA";
    
    private String imei = "NA";
    
    private String so = "";
    
    private String versiuneSo = "";
    
    private String language = "";
    
    private String colorDepth = "";
    
    private String screenResolution = "";
    
    /**
     * Fixed literal default "GMT+2", independent of the JVM's time zone, until setTimezone
     * overwrites it.
     */
    private String timezone = "GMT+2";
    
    private String cpuClass = "";
    
    private String platform = "";
    
    private String logicalProcessors = "";
    
    private String meid = "NA";
    
    private String esn = "NA";
    
    private String instanceId = "NA";

    private String advertisingId = "NA";
    
    private String deviceUniqueId = "";
    
    private String tipConexiune = "";
    
    private String traficReteaDownload = "";
    
    private String traficReteaUpload = "";
    
    private String motherboardSn = "";
    
    private String volumeSn = "";
    
    private String hddsn = "";
    
    private String macSn = "";
    
    /**
     * geografieValue, geografieJudet and geografieOras are three separate strings. Nothing here
     * keeps them consistent with each other or with localizareTest.
     */
    private String geografieValue = "";
    
    private String geografieJudet = "";
    
    private String geografieOras = "";

    /**
     * providerUserValue and ofertaUserValue have no initializer and start null, unlike the
     * geografie strings above, which start empty.
     */
    private String providerUserValue;
    
    private String ofertaUserValue;

    /**
     * Defaults to the literal "T", and the setter accepts any other value unchecked.
     */
    private String optim = "T";

    /**
     * Boxed and nullable, and independent of the boolean monitor below. The class does not keep
     * the two consistent.
     */
    private Long idMonitor;

    private boolean monitor;
    
    private String module;

    /**
     * The CPU load, memory, battery and charging values are kept as strings that start null, so
     * any number they carry must be parsed by the reader.
     */
    private String cpuLoadBeforeTest;

    private String cpuLoadDuringTest;

    private String deviceMemory;

    private String deviceMemoryUsed;

    /**
     * Starts null, unlike listaIpTraceroute, so getInfluencingFactors returns null until a list is
     * set.
     */
    private List<Pairs> influencingFactors;

    private String variatieCalitateSemnal;

    private String variatiePutereSemnal;

    /**
     * Public as well as exposed through getMotivExcl and setMotivExcl, so other code may write it
     * directly without going through the setter.
     */
    public String motivExcl;

    private String batteryLevel;

    private String charging;

    /**
     * Boxed Float, null until setRating runs. Unboxing it while null throws NullPointerException.
     */
    private Float rating;

    /**
     * All defaults come from the field initializers, and super() only runs Object's constructor.
     */
    public MasuratoareSalvare() {
        super();
    }

    public String getProviderUserValue() {
		return providerUserValue;
	}

	public void setProviderUserValue(String providerUserValue) {
		this.providerUserValue = providerUserValue;
	}

	public String getOfertaUserValue() {
		return ofertaUserValue;
	}

	public void setOfertaUserValue(String ofertaUserValue) {
		this.ofertaUserValue = ofertaUserValue;
	}

	public String getGeografieValue() {
		return geografieValue;
	}

	public void setGeografieValue(String geografieValue) {
		this.geografieValue = geografieValue;
	}

	public double getVariatie() {
		return variatie;
	}

	public void setVariatie(double variatie) {
		this.variatie = variatie;
	}

	public double getIntarziere() {
		return intarziere;
	}

	public void setIntarziere(double intarziere) {
		this.intarziere = intarziere;
	}

	public double getPierderi() {
		return pierderi;
	}

	public void setPierderi(double pierderi) {
		this.pierderi = pierderi;
	}

	public String getIpPrivat() {
		return ipPrivat;
	}

	public void setIpPrivat(String ipPrivat) {
		this.ipPrivat = ipPrivat;
	}

	public int getIdProviderUser() {
		return idProviderUser;
	}

	public void setIdProviderUser(int idProviderUser) {
		this.idProviderUser = idProviderUser;
	}

	public int getIdOfertaUser() {
		return idOfertaUser;
	}

	public void setIdOfertaUser(int idOfertaUser) {
		this.idOfertaUser = idOfertaUser;
	}

	public MasuratoareTestSetupSalvare getTestSetup() {
		return testSetup;
	}

	public void setTestSetup(MasuratoareTestSetupSalvare testSetup) {
		this.testSetup = testSetup;
	}

	public String getServerTest() {
		return serverTest;
	}

	public void setServerTest(String serverTest) {
		this.serverTest = serverTest;
	}

	public String getProxy() {
		return proxy;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getTestVersion() {
		return testVersion;
	}

	public void setTestVersion(String testVersion) {
		this.testVersion = testVersion;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTipDevice() {
		return tipDevice;
	}

	public void setTipDevice(String tipDevice) {
		this.tipDevice = tipDevice;
	}

	public String getModelDevice() {
		return modelDevice;
	}

	public void setModelDevice(String modelDevice) {
		this.modelDevice = modelDevice;
	}

	public String getProducatorDevice() {
		return producatorDevice;
	}

	public void setProducatorDevice(String producatorDevice) {
		this.producatorDevice = producatorDevice;
	}

	public String getCaracteristiciDevice() {
		return caracteristiciDevice;
	}

	public void setCaracteristiciDevice(String caracteristiciDevice) {
		this.caracteristiciDevice = caracteristiciDevice;
	}

	public MasuratoareLocalizareSalvare getLocalizareTest() {
		return localizareTest;
	}

	public void setLocalizareTest(MasuratoareLocalizareSalvare localizareTest) {
		this.localizareTest = localizareTest;
	}

	public String getPutereSemnal() {
		return putereSemnal;
	}

	public void setPutereSemnal(String putereSemnal) {
		this.putereSemnal = putereSemnal;
	}

	public String getCalitateSemnal() {
		return calitateSemnal;
	}

	public void setCalitateSemnal(String calitateSemnal) {
		this.calitateSemnal = calitateSemnal;
	}

	public String getAdresaMac() {
		return adresaMac;
	}

	public void setAdresaMac(String adresaMac) {
		this.adresaMac = adresaMac;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSo() {
		return so;
	}

	public void setSo(String so) {
		this.so = so;
	}

	public String getVersiuneSo() {
		return versiuneSo;
	}

	public void setVersiuneSo(String versiuneSo) {
		this.versiuneSo = versiuneSo;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getColorDepth() {
		return colorDepth;
	}

	public void setColorDepth(String colorDepth) {
		this.colorDepth = colorDepth;
	}

	public String getScreenResolution() {
		return screenResolution;
	}

	public void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getCpuClass() {
		return cpuClass;
	}

	public void setCpuClass(String cpuClass) {
		this.cpuClass = cpuClass;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getLogicalProcessors() {
		return logicalProcessors;
	}

	public void setLogicalProcessors(String logicalProcessors) {
		this.logicalProcessors = logicalProcessors;
	}

	public String getDeviceMemory() {
		return deviceMemory;
	}

	public void setDeviceMemory(String deviceMemory) {
		this.deviceMemory = deviceMemory;
	}

	public String getMeid() {
		return meid;
	}

	public void setMeid(String meid) {
		this.meid = meid;
	}

	public String getEsn() {
		return esn;
	}

	public void setEsn(String esn) {
		this.esn = esn;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getAdvertisingId() {
		return advertisingId;
	}
	
	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}
	
	public String getDeviceUniqueId() {
		return deviceUniqueId;
	}

	public void setDeviceUniqueId(String deviceUniqueId) {
		this.deviceUniqueId = deviceUniqueId;
	}
	
	public String getTipConexiune() {
		return tipConexiune;
	}

	public void setTipConexiune(String tipConexiune) {
		this.tipConexiune = tipConexiune;
	}

	public String getTraficReteaDownload() {
		return traficReteaDownload;
	}

	public void setTraficReteaDownload(String traficReteaDownload) {
		this.traficReteaDownload = traficReteaDownload;
	}

	public String getTraficReteaUpload() {
		return traficReteaUpload;
	}

	public void setTraficReteaUpload(String traficReteaUpload) {
		this.traficReteaUpload = traficReteaUpload;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this record. After
	 * setListaIpTraceroute(null), it returns null.
	 */
	public List<MasuratoareTraceRoute> getListaIpTraceroute() {
		return listaIpTraceroute;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up in
	 * this record.
	 */
	public void setListaIpTraceroute(
			List<MasuratoareTraceRoute> listaIpTraceroute) {
		this.listaIpTraceroute = listaIpTraceroute;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMotherboardSn() {
		return motherboardSn;
	}

	public void setMotherboardSn(String motherboardSn) {
		this.motherboardSn = motherboardSn;
	}

	public String getVolumeSn() {
		return volumeSn;
	}

	public void setVolumeSn(String volumeSn) {
		this.volumeSn = volumeSn;
	}

	public String getHddsn() {
		return hddsn;
	}

	public void setHddsn(String hddsn) {
		this.hddsn = hddsn;
	}

	public String getMacSn() {
		return macSn;
	}

	public void setMacSn(String macSn) {
		this.macSn = macSn;
	}

	public double getTotalDownloadTransfer() {
        return totalDownloadTransfer;
    }

    public void setTotalDownloadTransfer(double totalDownloadTransfer) {
        this.totalDownloadTransfer = totalDownloadTransfer;
    }

    public double getTotalUploadTransfer() {
        return totalUploadTransfer;
    }

    public void setTotalUploadTransfer(double totalUploadTransfer) {
        this.totalUploadTransfer = totalUploadTransfer;
    }

    public double getVitezaDl() {
        return vitezaDl;
    }

    /**
     * The value goes through Format.formatTwoDecimals to text, and Double.parseDouble reads it
     * back, so the stored number is whatever that text parses to. If the text is not a valid
     * double, parseDouble throws NumberFormatException (or NullPointerException for null), and the
     * field keeps its previous value.
     */
    public void setVitezaDl(double vitezaDl) {

        this.vitezaDl = Double.parseDouble(Format.formatTwoDecimals(vitezaDl));
    }

    public double getVitezaUl() {
        return vitezaUl;
    }

    /**
     * Same Format round trip as setVitezaDl, applied to the upload figure, with the same
     * exceptions on unparseable text.
     */
    public void setVitezaUl(double vitezaUl) {

        this.vitezaUl = Double.parseDouble(Format.formatTwoDecimals(vitezaUl));
    }

    public double getVitezaWarmupDl() {
        return vitezaWarmupDl;
    }

    /**
     * Stores the raw value with no Format round trip, so it is not normalized the way vitezaDl is.
     */
    public void setVitezaWarmupDl(double vitezaWarmupDl) {

        this.vitezaWarmupDl = vitezaWarmupDl;
    }

    public double getVitezaWarmupUl() {
        return vitezaWarmupUl;
    }

    public void setVitezaWarmupUl(double vitezaWarmupUl) {

        this.vitezaWarmupUl = vitezaWarmupUl;
    }
    
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Long getIdMonitor() {
        return idMonitor;
    }

    public void setIdMonitor(Long idMonitor) {
        this.idMonitor = idMonitor;
    }

    /**
     * Returns false when never set, since the field is a primitive boolean.
     */
    public boolean isMonitor() {
        return monitor;
    }

    public void setMonitor(boolean monitor) {
        this.monitor = monitor;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getGeografieJudet() {
        return geografieJudet;
    }

    public void setGeografieJudet(String geografieJudet) {
        this.geografieJudet = geografieJudet;
    }

    public String getGeografieOras() {
        return geografieOras;
    }

    public void setGeografieOras(String geografieOras) {
        this.geografieOras = geografieOras;
    }
    
    public String getOptim() {
		return optim;
	}

	public void setOptim(String optim) {
		this.optim = optim;
	}
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public String getMotivExcl() {
		return motivExcl;
	}

	public void setMotivExcl(String motivExcl) {
		this.motivExcl = motivExcl;
	}

	public String getCpuLoadBeforeTest() {
		return cpuLoadBeforeTest;
	}

	public void setCpuLoadBeforeTest(String cpuLoadBeforeTest) {
		this.cpuLoadBeforeTest = cpuLoadBeforeTest;
	}

	public String getCpuLoadDuringTest() {
		return cpuLoadDuringTest;
	}

	public void setCpuLoadDuringTest(String cpuLoadDuringTest) {
		this.cpuLoadDuringTest = cpuLoadDuringTest;
	}

	public String getDeviceMemoryUsed() {
		return deviceMemoryUsed;
	}

	public void setDeviceMemoryUsed(String deviceMemoryUsed) {
		this.deviceMemoryUsed = deviceMemoryUsed;
	}

	public String getVariatieCalitateSemnal() {
		return variatieCalitateSemnal;
	}

	public void setVariatieCalitateSemnal(String variatieCalitateSemnal) {
		this.variatieCalitateSemnal = variatieCalitateSemnal;
	}

	public String getVariatiePutereSemnal() {
		return variatiePutereSemnal;
	}

	public void setVariatiePutereSemnal(String variatiePutereSemnal) {
		this.variatiePutereSemnal = variatiePutereSemnal;
	}

	public String getBatteryLevel() {
		return batteryLevel;
	}

	public void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public List<Pairs> getInfluencingFactors() {
		return influencingFactors;
	}

	public void setInfluencingFactors(List<Pairs> influencingFactors) {
		this.influencingFactors = influencingFactors;
	}

	public Float getRating() {
		return rating;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	public String getCharging() {
		return charging;
	}

	public void setCharging(String charging) {
		this.charging = charging;
	}

	/**
	 * Builds one line listing every field, starting with motivExcl. String fields are wrapped in
	 * single quotes except charging, nulls print as null, and doubles print in Java form such as
	 * 0.0. The hop list prints as [MasuratoareTraceRoute [ip=..., timp=...]], or [] for a new
	 * record. testSetup prints Object's default class-and-hash form, because
	 * MasuratoareTestSetupSalvare does not override toString.
	 */
	@Override
	public String toString() {
		return "MasuratoareSalvare{" +
				"motivExcl='" + motivExcl + '\'' +
				", id=" + id +
				", guid='" + guid + '\'' +
				", totalDownloadTransfer=" + totalDownloadTransfer +
				", totalUploadTransfer=" + totalUploadTransfer +
				", vitezaDl=" + vitezaDl +
				", vitezaUl=" + vitezaUl +
				", vitezaWarmupDl=" + vitezaWarmupDl +
				", vitezaWarmupUl=" + vitezaWarmupUl +
				", variatie=" + variatie +
				", intarziere=" + intarziere +
				", pierderi=" + pierderi +
				", listaIpTraceroute=" + listaIpTraceroute +
				", ip='" + ip + '\'' +
				", ipPrivat='" + ipPrivat + '\'' +
				", testSetup=" + testSetup +
				", idProviderUser=" + idProviderUser +
				", idOfertaUser=" + idOfertaUser +
				", serverTest='" + serverTest + '\'' +
				", proxy='" + proxy + '\'' +
				", testVersion='" + testVersion + '\'' +
				", data='" + data + '\'' +
				", tipDevice='" + tipDevice + '\'' +
				", modelDevice='" + modelDevice + '\'' +
				", producatorDevice='" + producatorDevice + '\'' +
				", caracteristiciDevice='" + caracteristiciDevice + '\'' +
				", localizareTest=" + localizareTest +
				", putereSemnal='" + putereSemnal + '\'' +
				", calitateSemnal='" + calitateSemnal + '\'' +
				", adresaMac='" + adresaMac + '\'' +
				", imei='" + imei + '\'' +
				", so='" + so + '\'' +
				", versiuneSo='" + versiuneSo + '\'' +
				", language='" + language + '\'' +
				", colorDepth='" + colorDepth + '\'' +
				", screenResolution='" + screenResolution + '\'' +
				", timezone='" + timezone + '\'' +
				", cpuClass='" + cpuClass + '\'' +
				", platform='" + platform + '\'' +
				", logicalProcessors='" + logicalProcessors + '\'' +
				", meid='" + meid + '\'' +
				", esn='" + esn + '\'' +
				", instanceId='" + instanceId + '\'' +
				", advertisingId='" + advertisingId + '\'' +
				", deviceUniqueId='" + deviceUniqueId + '\'' +
				", tipConexiune='" + tipConexiune + '\'' +
				", traficReteaDownload='" + traficReteaDownload + '\'' +
				", traficReteaUpload='" + traficReteaUpload + '\'' +
				", motherboardSn='" + motherboardSn + '\'' +
				", volumeSn='" + volumeSn + '\'' +
				", hddsn='" + hddsn + '\'' +
				", macSn='" + macSn + '\'' +
				", geografieValue='" + geografieValue + '\'' +
				", geografieJudet='" + geografieJudet + '\'' +
				", geografieOras='" + geografieOras + '\'' +
				", providerUserValue='" + providerUserValue + '\'' +
				", ofertaUserValue='" + ofertaUserValue + '\'' +
				", optim='" + optim + '\'' +
				", idMonitor=" + idMonitor +
				", monitor=" + monitor +
				", module='" + module + '\'' +
				", cpuLoadBeforeTest='" + cpuLoadBeforeTest + '\'' +
				", cpuLoadDuringTest='" + cpuLoadDuringTest + '\'' +
				", deviceMemory='" + deviceMemory + '\'' +
				", deviceMemoryUsed='" + deviceMemoryUsed + '\'' +
				", influencingFactors=" + influencingFactors +
				", variatieCalitateSemnal='" + variatieCalitateSemnal + '\'' +
				", variatiePutereSemnal='" + variatiePutereSemnal + '\'' +
				", batteryLevel='" + batteryLevel + '\'' +
				", charging=" + charging +
				", rating=" + rating +
				'}';
	}
}
