package com.dalreria.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The lines of ipconfig from which the router's interface is read. */
public class InterfataReteaTest {

	@Test
	public void gatewayIPv6PastreazaAdresaIntreaga() {
		InterfataRetea interfata = new InterfataRetea();
		// The address has colons of its own and a %12 zone index, and all of it must be kept.
		interfata.addLinie("   Default Gateway . . . . . . . . . : fe80::1%12");
		assertEquals("fe80::1%12", interfata.getGateway());
	}
}
