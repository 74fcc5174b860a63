/*
 * Collects one speed test's results, meaning per-thread counters plus lists of processor, memory
 * and traffic samples, and turns them into byte totals and bit-per-second speeds. Upload bytes are
 * acknowledgement counts times Constante.CHUNK_SIZE, while download bytes are summed from each
 * thread's downloaded-byte counter. The calculeazaChunk methods run a measured speed through fixed
 * thresholds and write the chosen thread count and chunk size back into Constante. Upload totals
 * computed afterwards therefore use the new chunk size, so calling them before or after changes
 * the result.
 */
package ro.dalreria.socket.masuratoare;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import ro.dalreria.socket.constante.Constante;

@Getter
@Setter
public class Masuratoare {

    private int id;

    private long identificatorMasuratoare;

    private List<MasuratoareThread> masuratoriThread = new ArrayList<>();

    private List<MasuratoareProcesor> masuratoriProcesor = new ArrayList<>();

    private List<MasuratoareMemorie> masuratoriMemorie = new ArrayList<>();

    private List<MasuratoareTrafic> masuratoriTrafic = new ArrayList<>();

    private long timestampStart;

    private int operatie;

    private long viteza;
    private long latimeBanda;
    private int numarJumatatiProcesoare;
    private int execCap;
    private int memorieMega;

    private int numarThreaduri;
    private int chunkSize;

    private long durata;

    /**
     * A non-zero value replaces the per-thread acknowledgement counts in both upload calculations.
     */
    private int numarAcqUploadV2;

    public void addMasuratoareThread(MasuratoareThread masuratoareThread){
        masuratoriThread.add(masuratoareThread);
    }

    public void addMasuratoareProcesor(MasuratoareProcesor masuratoareProcesor){
        masuratoriProcesor.add(masuratoareProcesor);
    }

    public void addMasuratoareMemorie(MasuratoareMemorie masuratoareMemorie){
        masuratoriMemorie.add(masuratoareMemorie);
    }

    public void addMasuratoareTrafic(MasuratoareTrafic masuratoareTrafic){
        masuratoriTrafic.add(masuratoareTrafic);
    }

    /**
     * Acknowledged bytes, for example 10 acknowledgements times the default chunk of 10240 gives
     * 102400 bytes.
     */
    public long getTotalUploadTransfer(){
        if(numarAcqUploadV2>0){
            return (long) numarAcqUploadV2 *Constante.CHUNK_SIZE;
        }
        long acqPrimite = 0;
        for(MasuratoareThread thread : masuratoriThread){
            acqPrimite = acqPrimite + thread.getAcqUploadPrimite();
        }
        return acqPrimite * Constante.CHUNK_SIZE;
    }

    // Speed in bits per second; durata is in milliseconds
    public long getVitezaUploadV2(int durata){
        if(numarAcqUploadV2>0){
            // The long cast comes before multiplying, so the product cannot overflow int. For
            // example, 100 acknowledgements, 10240-byte chunks and 1000 ms give
            // 100*10240*8*1000/1000 = 8192000 bps. A durata of zero throws ArithmeticException.
            return (long)numarAcqUploadV2*Constante.CHUNK_SIZE * 8 * 1000 / durata;
        }
        long acqPrimite = 0;
        long vitezaAcqPrimite = 0;
        for(MasuratoareThread thread : masuratoriThread){
            acqPrimite = acqPrimite + thread.getAcqUploadPrimite();
        }
        // acqPrimite is long, so the whole product is computed in long, and the division truncates
        // toward zero.
        vitezaAcqPrimite = vitezaAcqPrimite + acqPrimite * Constante.CHUNK_SIZE * 8 * 1000 / durata;
        return vitezaAcqPrimite;
    }

    // Picks the thread count and chunk size for the measured upload speed
    public void calculeazaChunkUploadV2(int durata){
        // The speed uses the chunk size in force before this call, which the branches below then
        // overwrite.
        long viteza = getVitezaUploadV2(durata);
        // Below 200000 bps gives one thread with 1500-byte chunks, and up to 2499999 bps gives one
        // thread with 4096. Anything higher gets five threads with 65536, so 8192000 bps takes the
        // last branch.
        if(viteza<200000){
            Constante.NUMAR_THREADURI = 1;
            Constante.CHUNK_SIZE = 1500;
        }
        else if(viteza<2500000){
            Constante.NUMAR_THREADURI = 1;
            Constante.CHUNK_SIZE = 4096;
        }
        else{
            Constante.NUMAR_THREADURI = 5;
            Constante.CHUNK_SIZE = 65536;
        }
    }

    /**
     * Raw byte total across all threads, independent of Constante.CHUNK_SIZE.
     */
    public long getTotalDownloadTransfer(){
        long transfer =0;
        for(MasuratoareThread thread : masuratoriThread){
            transfer = transfer + thread.getBytesDescarcati();
        }
        return transfer;
    }

    // Speed in bits per second; durata is in milliseconds
    public long getVitezaDownloadV2(int durata){
        long viteza = 0;
        long transfer =0;
        for(MasuratoareThread thread : masuratoriThread){
            transfer = transfer + thread.getBytesDescarcati();
        }
        // For example, 5000000 bytes over 2000 ms gives 5000000*8*1000/2000 = 20000000 bps. Zero
        // durata throws ArithmeticException.
        viteza = viteza + transfer * 8 * 1000 / durata;
        return viteza;
    }

    // Picks the thread count and chunk size for the measured download speed
    public void calculeazaChunkDownloadV2(int durata){
        long viteza = getVitezaDownloadV2(durata);
        // Both branches below 2500000 bps give one thread with 4096-byte chunks, and 2500000 bps
        // or more gives five threads with 65536.
        if(viteza<300000){
            Constante.NUMAR_THREADURI = 1;
            Constante.CHUNK_SIZE = 4096;
        }
        else if(viteza<2500000){
            Constante.NUMAR_THREADURI = 1;
            Constante.CHUNK_SIZE = 4096;
        }
        else{
            Constante.NUMAR_THREADURI = 5;
            Constante.CHUNK_SIZE = 65536;
        }
    }

}
