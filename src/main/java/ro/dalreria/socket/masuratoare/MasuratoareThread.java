/*
 * Holds one worker thread's counters and its per-request packet records. Masuratoare sums these
 * counters across threads to get upload and download totals.
 */
package ro.dalreria.socket.masuratoare;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MasuratoareThread {

    private int numarThread;

    private List<MasuratoarePachet> masuratoriPachete = new ArrayList<>();

    /**
     * Summed by Masuratoare for upload totals only when its own acknowledgement counter is zero.
     */
    private int acqUploadPrimite;
    private int pacheteUploadTrimise;

    /**
     * Summed across threads by Masuratoare for download totals and speed.
     */
    private long bytesDescarcati;

    private long timestampStart;

    public void addMasuratoarePachet(MasuratoarePachet masuratoarePachet){
        masuratoriPachete.add(masuratoarePachet);
    }
}
