/*
 * Records one request inside a thread's test, with its operation code, size, command and
 * first/last-byte timestamps, bytes moved, and the chunk timings that make it up.
 */
package ro.dalreria.socket.masuratoare;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MasuratoarePachet {

    private byte operatie;

    private int numarCerere;

    private int marimePachet;

    private long timestampComanda;

    private long timestampPrimiiBytes;

    private long timestampUltimiiBytes;

    private int bytesTransferati;

    private List<MasuratoarePachetChunk> masuratoriPacheteChunks = new ArrayList<>();

    /**
     * Only the request number is set here; other fields start at zero and are filled through
     * setters.
     */
    public MasuratoarePachet(int numarCerere){
        this.numarCerere = numarCerere;
    }

    public void addMasuratoarePachetChunk(MasuratoarePachetChunk masuratoarePachetChunk){
        masuratoriPacheteChunks.add(masuratoarePachetChunk);
    }

    /**
     * Prints just the packet size, e.g. "4096".
     */
    public String toString(){
        return "" + marimePachet;
    }
}
