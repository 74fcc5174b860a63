package ro.dalreria.socket.server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ro.dalreria.socket.constante.Constante;
import ro.dalreria.socket.server.entity.MeasurementInfo;

/**
 * The centralizer classes hosts the data of incoming update messages and calculates speed
 * for each measurement.
 */
public class Centralizer {
    /**
     * Number of maximum 'update messages' that are built up before discarding old values
     */
    private static final int MAX_MAP_SIZE = 10000;
    private static final Logger LOG = LogManager.getLogger(Centralizer.class);
    /**
     * Single active instance of this class
     */
    private static Centralizer instance;
    /**
     * Hosts all 'update request' measurements as they came in batches, keyed by measurement identifier.
     */
    private Map<Double, List<MeasurementInfo>> measurements = Collections.synchronizedMap(new LinkedHashMap<Double, List<MeasurementInfo>>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // The size counts identifiers, not individual updates. Once it passes 10000, the
            // earliest inserted identifier is dropped with all its updates; putting an existing
            // key again keeps its place.
            if (size() > MAX_MAP_SIZE) {
                return true;
            }
            return false;
        }
    });

    private Centralizer() {
    }

    /**
     * Retrieves the current (singleton) Centralizer instance
     *
     * @return Current centralizer instance
     */
    public static synchronized Centralizer getInstance() {
        if (instance == null) {
            instance = new Centralizer();
        }
        return instance;
    }

    /**
     * Adds a new update message to collection of stored ones
     *
     * @param identifier identifier identifier of the current measurement
     * @param info       External measure information retrieved from an update message
     */
    public synchronized void add(double identifier, MeasurementInfo info) {
        // Identifier 0 is ignored, so updates carrying it never reach the map.
        if (identifier != 0)
            handleUpdate(identifier, info);
    }

    /**
     * Computes speed based on all previous stored update messages and saves values into database.
     *
     * @param identifier identifier identifier of the current measurement
     * @param id         The table id of the current measurement
     */
    public synchronized void computeSpeedAndSave(double identifier, int id) {
        double downloadSpeed = getSpeed(identifier, Constante.DOWNLOAD_V2);
        if (downloadSpeed < 0) {
            downloadSpeed *= -1;
        }
        double uploadSpeed = getSpeed(identifier, Constante.UPLOAD_V2);
        if (uploadSpeed < 0) {
            uploadSpeed *= -1;
        }
        LOG.debug("Test with identifier: " + identifier + " id: " + id + " download: " + downloadSpeed + " upload:" + uploadSpeed);
        saveValuesInDatabase(id, downloadSpeed, uploadSpeed);
        // Removing after saving makes a later update with the same identifier start a new list
        // instead of joining the saved one.
        measurements.remove(identifier);
    }

    /**
     * Adds a new update message to collection of stored ones
     *
     * @param identifier identifier identifier of the current measurement
     * @param info       External measure information retrieved from an update message
     */
    private synchronized void handleUpdate(double identifier, MeasurementInfo info) {
        // The list is created on the first update and put back, so the key exists from then on.
        List<MeasurementInfo> values = measurements.getOrDefault(identifier, new ArrayList<>());
        values.add(info);
        measurements.put(identifier, values);
    }

    /**
     * Extracts the current speed of the measurement with help of previous
     * stored updates
     *
     * @param identifier      identifier identifier of the current measurement
     * @param measurementType The type of speed one wants to retrieve (download or upload)
     * @return Speed in megabits/s
     */
    private double getSpeed(double identifier, byte measurementType) {
        // With no updates of this type the divisions are on doubles and give NaN rather than
        // throwing, so the catch is not reached.
        double value = 0;
        double duration = 0;
        try {
            List<MeasurementInfo> values = getMeasurementsOfType(identifier, measurementType).collect(Collectors.toList());
            for (MeasurementInfo info : values) {
                value += info.getBytes() * 8L;
                duration += info.getDuration();
            }
            // Bytes are summed over all updates but duration is averaged, so parallel streams add
            // up. Durations are nanosecond differences, so after the division by 1000 the result
            // is bits per microsecond, which equals megabits/s. For example, two updates of
            // 12500000 bytes over 1e9 ns give 200000000 bits / 1000000 µs = 200.
            duration = duration / values.size();
            duration = duration / 1000;
            value = value / duration;
            return value;
        } catch (Exception ex) {
            String measurementTypeString = measurementType == Constante.DOWNLOAD_V2 ? "Download" : "Upload";
            LOG.error("Cannot compute speed for measurement with identifier " + identifier + " of type: " + measurementTypeString);
        }
        return value;
    }

    /**
     * Gets the previous sent stored updated of the given type (download or upload).
     *
     * @param identifier      identifier identifier of the current measurement
     * @param measurementType The type of speed one wants to retrieve (download or upload)
     * @return Stream of valid measurement info
     */
    private Stream<MeasurementInfo> getMeasurementsOfType(double identifier, byte measurementType) {
        // An unknown identifier yields an empty stream.
        return this.measurements
                .getOrDefault(identifier, new ArrayList<>())
                .stream()
                .filter(m -> m.getMeasurementType() == measurementType);
    }

    /**
     * Saves the current measured speeds into database (values are given in megabits/s)
     *
     * @param id       The table id of the current measurement
     * @param download Download speed in megabits/s
     * @param upload   Upload speed in megabits/s
     */
    private void saveValuesInDatabase(int id, double download, double upload) {
        String sql = "Update Masuratori set VitezaDlServer=?, VitezaUlServer=? where Id=?";
        LOG.trace(sql + " " + download + ", " + upload + ", " + id);
        try (Connection connection = Datasource.getConnection();
             PreparedStatement pstmt = connection.prepareStatement(sql)
        ) {
            pstmt.setDouble(1, download);
            pstmt.setDouble(2, upload);
            pstmt.setInt(3, id);
            int updates = pstmt.executeUpdate();
            // Any row count other than one, including zero, is only logged; the caller still
            // removes the stored updates.
            if (updates != 1) {
                LOG.error("Did not find the measurement with id: " + id);
            }
        } catch (SQLException ex) {
            LOG.error("Error saving measurement with id: " + id);
        }
    }


}
