/*
 * Holds one memory sample: total and occupied amounts as floats.
 */
package ro.dalreria.socket.masuratoare;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MasuratoareMemorie {

    private float memorieTotala;

    private float memorieOcupata;

}
