package ro.dalreria.socket.progresie;

/**
 * Progresia este o interfata care ofera o "marime" din sirul progresiei de fiecare data cand
 * functia urmatoareaMarime() este apelata. Programatorul poate implementa interfata in sensul dorit.
 * Toate marimile se vor putea scrie uniform, adica apelul este de forma
 * <pre>
 *     ProgresieGeometrica prog = new ProgresieGeometrica(100, 2);
 *     int mar = prog.urmatoareaMarime();
 * </pre>
 */
public interface Progresie {
	/**
	 * Each call advances the progression's state, so a consumer that needs its own sequence should
	 * take a duplica().
	 */
	int urmatoareaMarime();
	/**
	 * The shown implementations return a new progression with the same parameters, restarting from
	 * the first value.
	 */
	Progresie duplica();
}
