/*
 * Checks that ejecutar returns the exit status of the command it runs, and 1 when the command
 * cannot start.
 */
package logica;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfiguracionTest
{
	@Test
	public void ejecutarDevuelveElCodigoDeSalidaOUnoSiNoArranca()
	{
		Configuracion c = new Configuracion("", "", "");
		assertEquals(0, c.ejecutar("true"));
		assertEquals(2, c.ejecutar("ls /carpeta/que/no/existe"));
		assertEquals(1, c.ejecutar("programa-que-no-existe"));
	}
}
