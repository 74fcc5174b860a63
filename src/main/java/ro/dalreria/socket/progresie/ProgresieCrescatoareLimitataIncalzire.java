package ro.dalreria.socket.progresie;

import ro.dalreria.socket.constante.Constante;

/**
 *  Progresie Crescatoare Limitata primeste un vector crescator la constructor
 *  si face pe masura ce primeste noi apeluri urmatoareaMarime pe rand valorile din
 *  sir pana ajunge la ultima valoare. Dupa aceea returneaza la infinit ultimul element
 *  din sirul sau.
 *
 *  Atentie: in plus un este modificat CHUNK_SIZE in functie de noua valoare
 */
public class ProgresieCrescatoareLimitataIncalzire implements Progresie {
	private int[] lungimi;
	private int index;

	public ProgresieCrescatoareLimitataIncalzire(int[] lungimi) {
		this.lungimi = lungimi;
	}

	@Override
	public int urmatoareaMarime() {
        int lungime = 0;
		// lungimi must not be empty, or the fallback reads lungimi[-1] and throws.
		if (index < lungimi.length)
		{
			lungime = lungimi[index++];
		} else {
			lungime = lungimi[lungimi.length - 1];
		}
        // Side effect: this sets the shared CHUNK_SIZE to a ten-thousandth of the size, but at
        // least 200. For example, 5000000 gives 500 and 1000000 gives 200.
        int chunkSize = lungime / 10000;
		if (chunkSize < 200) {
		    chunkSize = 200;
        }
        Constante.CHUNK_SIZE = chunkSize;
		return lungime;
	}

	@Override
	public Progresie duplica() {
		return new ProgresieCrescatoareLimitataIncalzire(this.lungimi);
	}

	public int[] getLungimi() {
		return lungimi;
	}

	public void setLungimi(int[] lungimi) {
		this.lungimi = lungimi;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}


}
