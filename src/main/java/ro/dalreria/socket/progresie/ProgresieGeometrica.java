package ro.dalreria.socket.progresie;

/**
 * Progresia geometrica este modelata pornind de la valoarea primita la constructor (baza) si
 * aplicand ratia dupa fiecare apel al functiei urmatoareaMarime().
 * Atunci cand numarTrepte se atinge, folosim la infinit ultima valoare.
 */
public class ProgresieGeometrica implements Progresie{
	private int baza;
	private int ratie;
	private int numarTrepte;
	private int numarTrepteParcurse;
	private int valoareCurenta;

	/**
	 * Constructorul care poate fi folosit cu rezultat la long/int
	 * @param baza prima valoare din progresie
	 * @param ratie marimea inmultitorului aplicat la progresie
	 */
	public ProgresieGeometrica(int baza, int ratie)
	{
		this(baza, ratie, 999999999);
	}

	/**
	 * Constructorul care poate fi folosit atunci cand progresatatea trebuie sa se opreasca la o
	 * anumita valoare de trepte parcurse
	 * @param baza prima valoare din progresie
	 * @param ratie marimea inmultitorului aplicat la progresie
	 * @param numarTrepte numarul de elemente de dinainte de a intra in regim de valoare constanta. ATENTIE = nu indexul!!
	 */
	public ProgresieGeometrica(int baza, int ratie, int numarTrepte) {
		this.baza = baza;
		this.ratie = ratie;
		this.numarTrepte = numarTrepte;
		this.valoareCurenta = baza;
	}

	@Override
	public int urmatoareaMarime() {
		int valoare = valoareCurenta;
		// The multiplication runs only numarTrepte - 1 times, so exactly numarTrepte values come
		// before the constant. (1024, 2, 14) returns 8388608 on call 14 and repeats it after that;
		// a numarTrepte of 1 or less keeps baza forever.
		if (numarTrepteParcurse < numarTrepte - 1)
		{
			valoareCurenta = valoareCurenta * ratie;
			numarTrepteParcurse++;
		}
		return valoare;
	}

	@Override
	public Progresie duplica() {
		return new ProgresieGeometrica(baza, ratie, numarTrepte);
	}
}
