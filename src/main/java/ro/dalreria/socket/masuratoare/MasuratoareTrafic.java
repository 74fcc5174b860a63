/*
 * Holds one network interface's name, MAC address and received and transmitted packet counts.
 */
package ro.dalreria.socket.masuratoare;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MasuratoareTrafic {

    private String networkName;
    private String macAdress;
    private int pachetePrimite;
    private int pacheteTransmise;

}
