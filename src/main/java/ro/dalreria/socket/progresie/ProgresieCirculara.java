package ro.dalreria.socket.progresie;

/**
 * ProgresieCirculara ia succesiv valorile din vectorul primit la constructor, avnd
 * in acest caz grija sa modifice indicele la valoarea 0 cand iese din vectorul dat.
 */
public class ProgresieCirculara implements Progresie
{
	private int[] lungimi;
	private int index;

	public ProgresieCirculara(int[] lungimi) {
		this.lungimi = lungimi;
	}

	@Override
	public int urmatoareaMarime() {
		// The wrap is checked before reading, so an empty array still fails on lungimi[0].
		if (index == lungimi.length)
		{
			index = 0;
		}
		return lungimi[index++];
	}

	@Override
	public Progresie duplica() {
		return new ProgresieCirculara(lungimi);
	}
}
