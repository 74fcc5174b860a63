/*
 * Holds one processor usage sample split into eight float categories: user, nice, system, idle,
 * I/O wait, IRQ, soft IRQ and steal.
 */
package ro.dalreria.socket.masuratoare;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MasuratoareProcesor {

    private float userUsage;
    private float nice;
    private float systemUsage;
    private float idle;
    private float ioWait;
    private float irq;
    private float softIrq;
    private float steal;

}
