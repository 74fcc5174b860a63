/*
 * Holds default measurement settings as private int fields with initializers: ping request count
 * and results to discard, and durations, thread counts and sizes for warm-up, download and upload,
 * plus UDP and maximum-load values.
 */
package com.dalreria.entity;

/**
 * Setari implicite pentru masuratoare.
 *           
 */
public class MasuratoareConfigSalvare {

	private int pingRequests=10;
	private int eliminatePingSlowResults=1;
	private int eliminatePingFastResults=1;

	private int warmupDuration=5;
	private int warmupThreads=5;
	private int downloadDuration=10;
	private int downloadThreads=5;
	private int downloadFilesPerThread=0;
	private int eliminateDownloadSlowResults=0;
	private int eliminateDownloadFastResults=0;
	private int uploadDuration=10;
	private int uploadThreads=5;
	private int uploadFileSizeRatio=10;
	private int eliminateUploadSlowResults=0;
	private int eliminateUploadFastResults=0;
	private int udpRequests=0;
	private int udpFileSize=0;
	private int maxLoad=0;

}
