package ro.dalreria.socket.server.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Octetii transferati intr-o conexiune de download (4) sau upload (3); timpii sunt in nanosecunde.
 */
@Getter
@Setter
public class MeasurementInfo {

	private byte measurementType;
	private long bytes;
	private long startTime;
	private long endTime;
	private long duration;
}
