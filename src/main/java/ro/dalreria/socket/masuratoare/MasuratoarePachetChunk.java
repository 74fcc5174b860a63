/*
 * Records one chunk's size with its start and end timestamps.
 */
package ro.dalreria.socket.masuratoare;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MasuratoarePachetChunk {

    private int marimePachet;

    private long timestampInceput;

    private long timestampSfarsit;

}
