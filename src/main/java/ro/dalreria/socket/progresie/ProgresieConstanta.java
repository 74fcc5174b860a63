/*
 * Returns the same length on every call and never advances, so duplica only needs to copy that
 * single value.
 */
package ro.dalreria.socket.progresie;

/**
 * ProgresieConstanta returneaza acceasi valoare data la constructor
 */
public class ProgresieConstanta implements Progresie{
	private int lungime;

	public ProgresieConstanta(int lungime) {
		this.lungime = lungime;
	}

	@Override
	public int urmatoareaMarime() {
		return lungime;
	}

	@Override
	public Progresie duplica() {
		return new ProgresieConstanta(lungime);
	}
}
