package ro.dalreria.socket.progresie;

/**
 * Progresie Crescatoare Limitata primeste un vector crescator la constructor
 * si face pe masura ce primeste noi apeluri urmatoareaMarime pe rand valorile din
 * sir pana ajunge la ultima valoare. Dupa aceea returneaza la infinit ultimul element
 * din sirul sau.
 */
public class ProgresieCrescatoareLimitata implements Progresie {
	private int[] lungimi;
	private int index;

	public ProgresieCrescatoareLimitata(int[] lungimi) {
		this.lungimi = lungimi;
	}

	@Override
	public int urmatoareaMarime() {
		if (index < lungimi.length)
		{
			return lungimi[index++];
		} else {
			// Once the index passes the end it stops moving and the last value repeats; an empty
			// array throws here.
			return lungimi[lungimi.length - 1];
		}
	}

	@Override
	public Progresie duplica() {
		return new ProgresieCrescatoareLimitata(this.lungimi);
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

	/**
	 * An index at or past the end of lungimi yields the last value.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
