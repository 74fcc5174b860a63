/*
 * Holds the parameters for one test setup as a mutable bean, each preset so a new instance is
 * usable without any setter call. It covers durations and thread counts for warmup, download and
 * upload, plus data sizes and first/last elimination counts. It also holds ping request and
 * elimination counts, a buffer check interval, a server load limit, a server URL and a token.
 * Setters store values unchecked, including null, since each numeric field is a boxed Integer.
 */
package com.dalreria.entity;

public class MasuratoareTestSetupSalvare {

    /**
     * Boxed Integer preset to 0. A caller can still set null, and unboxing a null throws
     * NullPointerException.
     */
    private Integer bufferCheckInterval = 0;

    /**
     * Kept as a String, not a number, with default "65536". uploadDataSize has the same default,
     * and readers must parse either one themselves.
     */
    private String downloadDataSize = "65536";

    /**
     * Download and upload default to 15 for duration and 5 threads each, and warmup to 5 and 5.
     * Nothing here ties these values together or requires any of them to be positive.
     */
    private Integer downloadDuration = 15;

    /**
     * downloadEliminateFirst and downloadEliminateLast default to 0, and nothing here checks them
     * against each other or against downloadDuration.
     */
    private Integer downloadEliminateFirst = 0;

    private Integer downloadEliminateLast = 0;

    private Integer downloadThreads = 5;

    /**
     * eliminateHighPings and eliminateLowPings both default to 1, with pingRequests at 10. Nothing
     * here checks that the two removals leave any requests.
     */
    private Integer eliminateHighPings = 1;

    private Integer eliminateLowPings = 1;

    private Integer pingRequests = 10;

    private Integer serverMaxLoad = 0;

    /**
     * Defaults to the literal text "string", and nothing here validates it as a URL.
     */
    private String serverURL = "string";

    private String token = "";

    private String uploadDataSize = "65536";

    private Integer uploadDuration = 15;

    private Integer uploadEliminateFirst = 0;

    private Integer uploadEliminateLast = 0;

    private Integer uploadThreads = 5;

    private Integer warmupDuration = 5;

    private Integer warmupThreads = 5;

    /**
     * Defaults come from the field initializers, and super() only runs Object's constructor.
     */
    public MasuratoareTestSetupSalvare() {
        super();
    }

    public Integer getBufferCheckInterval() {
        return bufferCheckInterval;
    }

    public void setBufferCheckInterval(Integer bufferCheckInterval) {
        this.bufferCheckInterval = bufferCheckInterval;
    }

    public String getDownloadDataSize() {
        return downloadDataSize;
    }

    public void setDownloadDataSize(String downloadDataSize) {
        this.downloadDataSize = downloadDataSize;
    }

    public Integer getDownloadDuration() {
        return downloadDuration;
    }

    public void setDownloadDuration(Integer downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public Integer getDownloadEliminateFirst() {
        return downloadEliminateFirst;
    }

    public void setDownloadEliminateFirst(Integer downloadEliminateFirst) {
        this.downloadEliminateFirst = downloadEliminateFirst;
    }

    public Integer getDownloadEliminateLast() {
        return downloadEliminateLast;
    }

    public void setDownloadEliminateLast(Integer downloadEliminateLast) {
        this.downloadEliminateLast = downloadEliminateLast;
    }

    public Integer getDownloadThreads() {
        return downloadThreads;
    }

    public void setDownloadThreads(Integer downloadThreads) {
        this.downloadThreads = downloadThreads;
    }

    public Integer getEliminateHighPings() {
        return eliminateHighPings;
    }

    public void setEliminateHighPings(Integer eliminateHighPings) {
        this.eliminateHighPings = eliminateHighPings;
    }

    public Integer getEliminateLowPings() {
        return eliminateLowPings;
    }

    public void setEliminateLowPings(Integer eliminateLowPings) {
        this.eliminateLowPings = eliminateLowPings;
    }

    public Integer getPingRequests() {
        return pingRequests;
    }

    public void setPingRequests(Integer pingRequests) {
        this.pingRequests = pingRequests;
    }

    public Integer getServerMaxLoad() {
        return serverMaxLoad;
    }

    public void setServerMaxLoad(Integer serverMaxLoad) {
        this.serverMaxLoad = serverMaxLoad;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadDataSize() {
        return uploadDataSize;
    }

    public void setUploadDataSize(String uploadDataSize) {
        this.uploadDataSize = uploadDataSize;
    }

    public Integer getUploadDuration() {
        return uploadDuration;
    }

    public void setUploadDuration(Integer uploadDuration) {
        this.uploadDuration = uploadDuration;
    }

    public Integer getUploadEliminateFirst() {
        return uploadEliminateFirst;
    }

    public void setUploadEliminateFirst(Integer uploadEliminateFirst) {
        this.uploadEliminateFirst = uploadEliminateFirst;
    }

    public Integer getUploadEliminateLast() {
        return uploadEliminateLast;
    }

    public void setUploadEliminateLast(Integer uploadEliminateLast) {
        this.uploadEliminateLast = uploadEliminateLast;
    }

    public Integer getUploadThreads() {
        return uploadThreads;
    }

    public void setUploadThreads(Integer uploadThreads) {
        this.uploadThreads = uploadThreads;
    }

    public Integer getWarmupDuration() {
        return warmupDuration;
    }

    public void setWarmupDuration(Integer warmupDuration) {
        this.warmupDuration = warmupDuration;
    }

    public Integer getWarmupThreads() {
        return warmupThreads;
    }

    public void setWarmupThreads(Integer warmupThreads) {
        this.warmupThreads = warmupThreads;
    }
}
