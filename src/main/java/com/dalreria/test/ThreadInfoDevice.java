/*
 * Samples network traffic, CPU load, memory use, Wi-Fi signal and battery state on one background
 * thread and pushes snapshots to registered listeners. getInstance creates and starts the single
 * instance. run first reads hardware identifiers once, then loops every 250 ms through
 * getDynamicInfo, which writes per-tick byte deltas and CPU load into 12-slot ring arrays indexed
 * by pas. Averages over the filled slots feed buildInfoDevice, whose result goes to each listener
 * every fourth tick. Access type and signal strength are filled in by short-lived threads, and
 * battery state is refreshed every 100 ticks.
 */
package com.dalreria.test;

import com.dalreria.global.Context;
import com.dalreria.util.Format;
import com.dalreria.util.Util;
import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import oshi.SystemInfo;
import oshi.hardware.Baseboard;
import oshi.hardware.CentralProcessor;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;

/**
 * The singleton is itself the sampling thread; the constructor is private, so getInstance is the
 * only place that calls start.
 */
public class ThreadInfoDevice extends Thread
{
    private final static Logger LOG = LogManager.getLogger(ThreadInfoDevice.class);

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ThreadInfoDevice instance;

    /**
     * Cumulative byte totals from the previous tick; zero means no earlier reading exists yet.
     */
    private long prevDownload;
    private long prevUpload;

    /**
     * Cumulative bytes summed over every interface as of the latest tick, not per-tick amounts.
     */
    private long download; // received
    private long upload; // sent
    /**
     * Bytes moved during the last tick of about 250 ms.
     */
    private long downloadTraffic;
    private long uploadTraffic;
    /**
     * Latest system CPU load reported by the JDK bean, as a fraction where 1.0 means fully busy.
     */
    private double cpuLoad;
    private long freeMemory;
    private long physicalMemorySize;
    /**
     * Share of physical memory in use on a 0-100 scale, not a 0-1 fraction.
     */
    private double procentMemorieOcupata;
    private long frecventaProcesor;
    /**
     * Written by the network thread started in colecteazaInfoRetea: a number as text for Wi-Fi, ""
     * otherwise, "N/A" when the query fails.
     */
    private String putereaSemnalului;
    private String tipAcces;
    private String motherBoardSerialNumber;
    private String diskSerialNumber;
    private String volumeSerialNumber;

    /**
     * Defaults used until the first battery poll, and whenever a poll fails.
     */
    private Integer nivelBaterie = 100;
    private boolean charging = true;

    /**
     * Concurrent map, so listeners can be added or removed from other threads while the sampling
     * thread iterates it; reusing an id replaces the earlier listener.
     */
    private Map<String, DeviceInfoListener> listeners;

    /**
     * Checked only after each sleep, so the loop ends at most one tick after setStopped.
     */
    private boolean stopped;

    private HardwareAbstractionLayer hal;
    private SystemInfo si;
    /**
     * Captured once in getStaticInfo and reused on every tick; getDynamicInfo needs it set before
     * the loop starts.
     */
    private NetworkIF[] networkIFs;

    /**
     * Ring buffers with 12 slots of 250 ms each, so the averages cover roughly the last three
     * seconds.
     */
    private long[] traficIntervalDownload = new long[12];
    private long[] traficIntervalUpload = new long[12];
    private double[] incarcareIntervalCpu = new double[12];
    /**
     * Number of filled ring slots, capped at 12, so averages taken before the buffers fill divide
     * only by the readings actually taken.
     */
    private int numarEsantioane;

    private InfoDevice infoDevice;

    private ThreadInfoDevice()
    {
        listeners = new  ConcurrentHashMap<>();
        infoDevice = new InfoDevice();
    }

    /**
     * Synchronized so that concurrent first calls create and start exactly one thread.
     */
    public static synchronized ThreadInfoDevice getInstance()
    {
        if(instance == null)
        {
            instance = new ThreadInfoDevice();
            instance.start();
        }
        return instance;
    }

    /**
     * Appends at most one signal reading to the caller's list. On macOS it adds -50 right away.
     * Elsewhere the add happens later on a new thread, so the list may still be empty when this
     * returns. Nothing is added for wired access or when the reading fails, because parsing ""
     * throws.
     */
    public static void colecteazaInfoRetea(final List<Integer> listaPutereSemnal)
    {
    	if(Context.isMacOs())
    	{
            String putereaSemnalului = "-50";
            try
            {
                listaPutereSemnal.add(Integer.parseInt(putereaSemnalului));
            }
            catch(Exception e)
            {

            }
    	}
    	else
    	{
            Thread t = new Thread(()->{
                String comanda = "";
                String putereaSemnalului;
                String tipAcces;
                try
                {
                    tipAcces = Router.getTipRetea();
                }
                catch(Exception e)
                {
                    // If the network type lookup fails, the connection is treated as wired, which
                    // means no signal value is collected.
                    tipAcces = "Cablu";
                }
                if("WiFi".equals(tipAcces))
                {
                    try
                    {
                        comanda = "powershell (netsh wlan show interfaces) -Match '^\\s+Signal' -Replace '^\\s+Signal\\s+:\\s+',''";
                        putereaSemnalului = getParametru(comanda);
                        putereaSemnalului = putereaSemnalului.replaceAll("%", "").trim();
                        // netsh reports signal quality as a percentage, which is mapped with
                        // integer division: "85%" becomes 85 / 2 - 100 = -58.
                        putereaSemnalului = "" + (new Integer(putereaSemnalului) / 2 - 100);
                    }
                    catch(Exception e)
                    {
                        putereaSemnalului = "";
                    }
                }
                else
                {
                    putereaSemnalului = "";
                }

                try
                {
                    // An empty string fails parseInt, and the empty catch turns that into "add
                    // nothing".
                    listaPutereSemnal.add(Integer.parseInt(putereaSemnalului));
                }
                catch(Exception e)
                {

                }
            });
            t.start();
    	}
    }
	

    /**
     * Returns everything the command writes to standard output. Only a launch failure
     * (IOException) yields "N/A", and callers then fail to parse it as a number.
     */
    private static String getParametru(String comanda)
    {
        try
        {
            Process process = Runtime.getRuntime().exec(comanda);
            return isToString(process.getInputStream());
        }
        catch (IOException e)
        {
            LOG.debug("Error running command: " + comanda, e);
        }
       
        return "N/A";
    }

    /**
     * Reads byte by byte until end of stream and casts each byte to a char, so only single-byte
     * characters come through unchanged.
     */
    private static String isToString(InputStream is) throws IOException
    {
        // Conversia InputStream to String
        String rezultat = "";
        int ch;
        while ((ch = is.read()) != -1)
        {
            rezultat += (char) ch;
        }
        return rezultat;
    }    

    /**
     * An existing listener under the same id is replaced.
     */
    public void addListener(String id, DeviceInfoListener listener)
    {
        listeners.put(id, listener);
    }

    public void removeListener(String id)
    {
        listeners.remove(id);
    }

    @Override
    public void run()
    {
        // Runs once before the loop because getDynamicInfo iterates the interfaces captured here.
        getStaticInfo();

        stopped = false;

        int pas = 0;
        int secondStep = 0;
        numarEsantioane = 0;
        // Buffers and the sample count start empty each time run begins.
        traficIntervalDownload = new long[12];
        traficIntervalUpload = new long[12];
        incarcareIntervalCpu = new double[12];

        while (true)
        {
            getDynamicInfo(pas);

            // pas cycles 0..11 and always points at the oldest slot, which the next tick
            // overwrites.
            pas++;
            pas = pas % 12;

            if (numarEsantioane < 12)
            {
                numarEsantioane++;
            }

            // The old value is compared before the increment, so the poll fires on the 100th
            // iteration (about 25 s) and the counter then restarts from 0.
            if (secondStep++ % 100 == 99)
            {
                colecteazaNivelBaterie();
                secondStep = 0;
            }

            // Pauza de un sfert de secunda
            try
            {
                // The 250 ms tick is why the traffic getters multiply by 4 to get a per-second
                // figure.
                Thread.sleep(250);
            }
            catch (InterruptedException e)
            {
                // An interrupt is only logged and the loop carries on; only the stopped flag ends
                // it.
                LOG.debug("Error in sleep", e);
            }

            if (stopped)
            {
                break;
            }
        }
    }

    private void getStaticInfo()
    {
        // Adunarea informatiilor despre hardware
        SystemInfo si = new SystemInfo();
        hal = si.getHardware();
        networkIFs = hal.getNetworkIFs();
        CentralProcessor processor = hal.getProcessor();
        frecventaProcesor = processor.getVendorFreq();

        OperatingSystemMXBean mbean = (OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
        physicalMemorySize = mbean.getTotalPhysicalMemorySize();

        motherBoardSerialNumber = getMotherBoardSRN();
        diskSerialNumber = getDiskSN();
        volumeSerialNumber = getVolumeCSerialId();
    }

    private void getDynamicInfo(int pas)
    {
        // Access type and signal are refreshed once per 12-tick cycle, about every three seconds.
        if (pas == 0)
        {
            colecteazaInfoRetea();
        }

        // Adunarea informatiilor despre hardware
        prevDownload = download;
        prevUpload = upload;

        download = 0;
        upload = 0;
        for (NetworkIF net : networkIFs)
        {
            net.updateNetworkStats();
            long recv = net.getBytesRecv();
            // Negative counter values are flipped positive before they are summed.
            if (recv < 0)
            {
                recv = -recv;
            }
            long sent = net.getBytesSent();
            if (sent < 0)
            {
                sent = -sent;
            }

            download += recv;
            upload += sent;
        }

        // On the first tick there is no earlier total, so the delta is forced to 0 instead of
        // equaling the whole counter.
        if (prevDownload == 0)
        {
            prevDownload = download;
        }
        if (prevUpload == 0)
        {
            prevUpload = upload;
        }

        // For example, a previous total of 1,000,000 and a current total of 1,250,000 give 250,000
        // bytes for this tick; abs keeps the value positive if the sum drops.
        downloadTraffic = Math.abs(download - prevDownload);
        uploadTraffic = Math.abs(upload - prevUpload);

        traficIntervalDownload[pas] = downloadTraffic;
        traficIntervalUpload[pas] = uploadTraffic;

        OperatingSystemMXBean mbean = (OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean();
        cpuLoad = mbean.getSystemCpuLoad();
        incarcareIntervalCpu[pas] = cpuLoad;

        freeMemory = mbean.getFreePhysicalMemorySize();
        physicalMemorySize = mbean.getTotalPhysicalMemorySize();
        // For example, 16,000 total and 4,000 free give 75.0. A zero total produces NaN here, not
        // an exception.
        procentMemorieOcupata = (double)(physicalMemorySize - freeMemory) / physicalMemorySize * 100.0;

        // With pas cycling 0..11, this fires at 0, 4 and 8, about once per second.
        if (pas % 4 == 0)
        {
            updateListeners();
        }
    }

    /**
     * Each listener gets its own freshly built snapshot. An exception from one listener is logged
     * at trace level and does not stop the others or the sampling loop.
     */
    private void updateListeners()
    {
        listeners.forEach((id, listener) -> {
            try
            {
                listener.updateInfo(buildInfoDevice());
            }
            catch (Exception e)
            {
                LOG.trace("Error updating listener", e);
            }
        });
    }

    /**
     * CPU load and traffic are averages over the ring buffers, while memory figures are the latest
     * reading. The volume serial and the Mac serial run external commands on every build, unlike
     * the disk and motherboard serials cached at startup.
     */
    private InfoDevice buildInfoDevice()
    {
        InfoDevice infoDevice = new InfoDevice();
        infoDevice.setBatteryLevel(getNivelBaterie());
        infoDevice.setCharging(isCharging());
        infoDevice.setSignalStrength(putereaSemnalului);
        infoDevice.setAccessType(tipAcces);
        infoDevice.setPhysicalMemorySize(getPhysicalMemorySize());
        infoDevice.setFreeMemory(getFreeMemory());
        infoDevice.setDiskSerialNumber(diskSerialNumber);
        infoDevice.setMotherboardSerialNumber(motherBoardSerialNumber);
        infoDevice.setCpuFrequency(frecventaProcesor);
        infoDevice.setCpuLoad(getCpuLoad());
        infoDevice.setDownloadTraffic(getDownloadTraffic());
        infoDevice.setMemoryLoadPercent(getProcentMemorieOcupata());
        infoDevice.setUploadTraffic(getUploadTraffic());
        infoDevice.setVolumeSerialNumber(getVolumeCSerialId());
        infoDevice.setMacSN(getMacSerialNumber());

        return infoDevice;
    }

    /**
     * Updates the shared fields tipAcces and putereaSemnalului, which the sampling thread reads
     * when it builds snapshots. On macOS only the access type changes. Elsewhere a new thread does
     * the work, and a failed signal query stores "N/A" instead of the "" that the static variant
     * uses.
     */
    private void colecteazaInfoRetea()
    {
        if(Context.isMacOs())
        {
            tipAcces = Util.getConnectionType();
        }
        else
        {
            Thread t = new Thread(()->
            {
                String comanda = "";
                try
                {
                    tipAcces = Router.getTipRetea();
                }
                catch(Exception e)
                {
                    tipAcces = "Cablu";
                }
                if("WiFi".equals(tipAcces))
                {
                    try
                    {
                        comanda = "powershell (netsh wlan show interfaces) -Match '^\\s+Signal' -Replace '^\\s+Signal\\s+:\\s+',''";
                        putereaSemnalului = getParametru(comanda);
                        putereaSemnalului = putereaSemnalului.replaceAll("%", "").trim();
                        putereaSemnalului = "" + (new Integer(putereaSemnalului) / 2 - 100);
                    }
                    catch(Exception e)
                    {
                        putereaSemnalului = "N/A";
                    }
                }
                else
                {
                    putereaSemnalului = "";
                }
            });
            t.start();
        }
    }

    /**
     * Renders the value with two decimals, e.g. 5 becomes "5.00".
     */
    private String formatDouaZecimale(long valoare)
    {
        BigDecimal bd = new BigDecimal(valoare);
        bd = bd.divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    /**
     * Divides by 8 and rounds half-up to two decimals, e.g. 10.0 becomes "1.25".
     */
    private String formatGigaBitiToGigaBytes(double valoare)
    {
        BigDecimal bd = new BigDecimal(valoare);
        bd = bd.divide(new BigDecimal(8), 2, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    private String formatGigaBytes(double valoare)
    {
        BigDecimal bd = new BigDecimal(valoare);
        bd = bd.divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

    /**
     * Parses a decimal string and appends " MB", e.g. "12.5" becomes "12.50 MB". Null, empty or
     * unparseable input gives "NA".
     */
    private String formatMemorieLabelMega(String valoare)
    {
        if(valoare == null || valoare.length() == 0)
        {
            return "NA";
        }

        try
        {
            BigDecimal bd = new BigDecimal(valoare);
            bd = bd.divide(new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
            return bd.toString() + " MB";
        }
        catch(Exception e)
        {
            return "NA";
        }
    }

    /**
     * Converts a fraction to a percentage with two decimals, e.g. 0.4567 becomes "45.67". Null
     * gives "".
     */
    private String formatProcent(Double procent)
    {
        if(procent == null)
        {
            return "";
        }

        try
        {
            BigDecimal bd = new BigDecimal(procent * 100.0).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toString();
        }
        catch(Exception e)
        {
            return "";
        }
    }

    private String formatProcentLabel(Double procent)
    {
        if(procent == null)
        {
            return "";
        }

        try
        {
            BigDecimal bd = new BigDecimal(procent * 100.0).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toString() + " %";
        }
        catch(Exception e)
        {
            return "";
        }
    }

    /**
     * Null or unparseable text throws inside the try and yields "".
     */
    private String formatProcent(String procent)
    {
        try
        {
            BigDecimal bd = new BigDecimal(new Double(procent) * 100.0).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toString();
        }
        catch(Exception e)
        {
            return "";
        }
    }

    /**
     * Null, empty or unparseable input gives "NA". Otherwise the parsed value is rounded to two
     * decimals and suffixed, e.g. "45.678" becomes "45.68 %".
     */
    private String formatProcentLabel(String procent)
    {
        try
        {
            if(procent == null || procent.length() == 0)
            {
                return "NA";
            }

            Double procDouble = new Double(procent);
            if(procDouble > 1.0)
            {
                procDouble = procDouble / 100.0;
            }

            BigDecimal bd = new BigDecimal(new Double(procent) * 1.0).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toString() + " %";
        }
        catch(Exception e)
        {
            return "NA";
        }
    }

    /**
     * Null gives "". Otherwise the value is rounded half-up to two decimals.
     */
    private String formatDouaZecimale(Double valoare)
    {
        try
        {
            if(valoare == null)
            {
                return "";
            }
            BigDecimal bd = new BigDecimal(valoare).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bd.toString();
        }
        catch(Exception e)
        {
            return "";
        }
    }

    private long getFreeMemory()
    {
        return freeMemory;
    }

    private long getPhysicalMemorySize()
    {
        return physicalMemorySize;
    }

    private void setPhysicalMemorySize(long physicalMemorySize)
    {
        this.physicalMemorySize = physicalMemorySize;
    }

    private String getIncarcareProcesor()
    {
        return formatProcent(getCpuLoad()) + " %";
    }

    private String getIncarcareProcesorSalvare()
    {
        return formatProcent(getCpuLoad());
    }

    /**
     * Mean of the filled slots. Slots fill from index 0 and the count stops at 12, so the loop
     * covers exactly the written readings, e.g. 0.2, 0.4 and 0.6 with a count of 3 give 0.4.
     */
    private double getCpuLoad()
    {
        if(numarEsantioane == 0)
        {
            return 0;
        }

        double incarcare = 0;
        for(int i=1; i<=numarEsantioane; i++)
        {
              incarcare += incarcareIntervalCpu[i-1];
        }

        return incarcare / numarEsantioane;
    }

    private String getIncarcareMemorie()
    {
        return formatProcent(procentMemorieOcupata) + " %";
    }

    private String getIncarcareMemorieSalvare()
    {
        return formatProcent(procentMemorieOcupata);
    }

    private double getProcentMemorieOcupata()
    {
        return procentMemorieOcupata;
    }

    /**
     * Adds the two averaged rates (bits per second) and formats the sum with Format.formatMega.
     */
    private String getTraficFundal()
    {
        long trafic = getDownloadTraffic() + getUploadTraffic();
        return Format.formatMega(trafic) + " Mbps";
    }

    /**
     * Average bytes per tick times 4 ticks per second times 8 bits per byte. For example, 12 slots
     * summing 600,000 bytes give 600000 * 32 / 12 = 1,600,000 bits per second.
     */
    private long getDownloadTraffic()
    {
        if(numarEsantioane == 0)
        {
            return 0;
        }

        long traffic = 0;
        for(int i=1; i<=numarEsantioane; i++)
        {
              traffic += traficIntervalDownload[i-1];
        }

        return (traffic * 4 * 8) / numarEsantioane; //bits per sec
    }

    /**
     * Same calculation as getDownloadTraffic, applied to the sent-bytes ring.
     */
    private long getUploadTraffic()
    {
        if(numarEsantioane == 0)
        {
            return 0;
        }

        long traffic = 0;
        for(int i=1; i<=numarEsantioane; i++)
        {
            traffic += traficIntervalUpload[i-1];
        }

        return (traffic * 4 * 8) / numarEsantioane; //bits per sec
    }

    /**
     * run leaves its loop after the sleep of its current iteration.
     */
    private void setStopped()
    {
        stopped = true;
    }

    private void initNetworkIfs()
    {
        // Adunarea informatiilor despre hardware
        SystemInfo si = new SystemInfo();
        hal = si.getHardware();
        networkIFs = hal.getNetworkIFs();
    }

    /**
     * On Windows, runs two PowerShell queries of win32_battery and parses the first token of each
     * first output line. Without output, readLine returns null, the tokenizer throws, and the
     * defaults (100, charging) are used. Status code 2 is treated as charging.
     */
    private void colecteazaNivelBaterie()
    {
        if(Util.isMacOs())
        {
            nivelBaterie = 100;
        }
        else
       {
            String cmd = "powershell (Get-CimInstance win32_battery).EstimatedChargeRemaining";
            try
            {
                Process p = Runtime.getRuntime().exec(cmd);
                BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = in.readLine();
                StringTokenizer st = new StringTokenizer(line, " \n\r");
                nivelBaterie = Integer.parseInt(st.nextToken());
            }
            catch(Exception e)
            {
                LOG.trace("Error getting batteryLevel", e);
                nivelBaterie = 100;
            }

            cmd = "powershell (Get-CimInstance win32_battery).BatteryStatus";
            try
            {
                Process p = Runtime.getRuntime().exec(cmd);
                BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = in.readLine();
                StringTokenizer st = new StringTokenizer(line, " \n\r");
                charging = Integer.parseInt(st.nextToken()) == 2;
            }
            catch(Exception e)
            {
                LOG.trace("Error getting charging status", e);
                charging = true;
            }
        }

    }

    /**
     * Returns the first output line of the bash pipeline. Standard error is merged into that
     * output, so a "command not found" message is caught by the check below and mapped to "NA".
     * Any exception, such as bash not starting, also gives "NA".
     */
    private String getMacSerialNumber()
    {
        String macSerialNumber = "NA";
        ProcessBuilder pb = new ProcessBuilder("bash", "-c", "ioreg -l | awk '/IOPlatformSerialNumber/ { print $4;}'");
        pb.redirectErrorStream(true);
        try
        {
            Process p = pb.start();
            BufferedReader stdout = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String s;
            if ((s = stdout.readLine()) != null)
            {
                macSerialNumber = s;
            }
            p.getInputStream().close();
            p.getOutputStream().close();
            p.getErrorStream().close();
        }
        catch (Exception ignore)
        {
        }

        if(macSerialNumber.contains("command not found"))
        {
            macSerialNumber = "NA";
        }
        return macSerialNumber;
    }

    /**
     * Queries the hardware library again rather than reusing hal. Any exception yields "NA".
     */
    private String getMotherBoardSRN()
    {
        try
        {
            SystemInfo si = new SystemInfo();

            HardwareAbstractionLayer hal = si.getHardware();
            Baseboard baseboard = hal.getComputerSystem().getBaseboard();
            return baseboard.getSerialNumber();
        }
        catch (Exception e)
        {
            return "NA";
        }
    }

    /**
     * Runs "vol C:" and keeps the second output line, returning the text after its last space.
     * Fewer than two lines leaves line null and gives "NA". macOS always gets "NA".
     */
    private String getVolumeCSerialId()
    {
        try
        {
            if (!Util.isMacOs())
            {
                Process p = Runtime.getRuntime().exec("cmd /c vol C:");
                BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = null;
                int count = 0;
                while ((line = in.readLine()) != null)
                {
                    count++;
                    if (count == 2)
                    {
                        break;
                    }
                }
                if (line == null)
                {
                    return "NA";
                }
                if (count > 2)
                {
                    return "NA";
                }
                else
                {
                    return line.substring(line.lastIndexOf(' ') + 1);
                }
            }
            else
            {
                return "NA";
            }
        }
        catch (Exception e)
        {
            LOG.debug("Error getting volume serial id", e);
            return "NA";
        }
    }

    /**
     * Serial of the first disk the library lists. An empty disk array throws and yields "NA".
     */
    private String getDiskSN()
    {
        try
        {
            SystemInfo si = new SystemInfo();

            HardwareAbstractionLayer hal = si.getHardware();
            HWDiskStore[] diskStores = hal.getDiskStores();

            return diskStores[0].getSerial();
        }
        catch (Exception e)
        {
            return "NA";
        }
    }

    private Integer getNivelBaterie()
    {
        return nivelBaterie;
    }

    private void setNivelBaterie(Integer nivelBaterie)
    {
        this.nivelBaterie = nivelBaterie;
    }

    /**
     * Value from the most recent battery poll, or the default true.
     */
    public boolean isCharging()
    {
        return charging;
    }

    /**
     * On non-macOS systems the next battery poll overwrites this value, about every 25 s.
     */
    public void setCharging(boolean charging)
    {
        this.charging = charging;
    }
}
