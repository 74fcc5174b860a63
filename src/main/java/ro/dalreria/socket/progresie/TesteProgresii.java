/*
 * Prints seventeen successive values from each progression type for checking by eye; main runs
 * only the geometric case.
 */
package ro.dalreria.socket.progresie;

public class TesteProgresii {

	public void testProgresieCirculara()
	{
		// Seven values, so the eighth call wraps back to 10.
		int[] lungimi = {10, 15, 25, 20, 25, 30, 35};
		ProgresieCirculara progresie = new ProgresieCirculara(lungimi);
		for (int i = 0; i < 17; i++)
		{
			long lungime = progresie.urmatoareaMarime();
			System.out.println((i + 1) + " - " + lungime);
		}
	}

	public void testProgresieConstanta()
	{
		ProgresieConstanta progresie = new ProgresieConstanta(1234567);
		for (int i = 0; i < 17; i++)
		{
			long lungime = progresie.urmatoareaMarime();
			System.out.println((i + 1) + " - " + lungime);
		}
	}

	public void testProgresieCrescatoareLimitata()
	{
		// After the seventh value, 35 is returned for the remaining ten calls.
		int[] lungimi = {10, 15, 25, 20, 25, 30, 35};
		ProgresieCrescatoareLimitata progresie = new ProgresieCrescatoareLimitata(lungimi);
		for (int i = 0; i < 17; i++)
		{
			long lungime = progresie.urmatoareaMarime();
			System.out.println((i + 1) + " - " + lungime);
		}
	}

	public void testProgresieGeometrica()
	{
		// Doubles from 1024 up to 1024*2^13 = 8388608 on call fourteen, which then repeats through
		// call seventeen.
		ProgresieGeometrica progresie = new ProgresieGeometrica(1024, 2, 14);
		for (int i = 0; i < 17; i++)
		{
			long lungime = progresie.urmatoareaMarime();
			System.out.println((i + 1) + " - " + lungime);
		}
	}

	public static void main(String[] args) {
		TesteProgresii test = new TesteProgresii();
		test.testProgresieGeometrica();
	}

}
