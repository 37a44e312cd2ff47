/*
 * Drives the DatosConfiguracion window as main opens it. It reads the window's private components
 * by reflection and presses its buttons on the Swing event thread. Each test opens the window
 * through abrir, and cerrar disposes it and restores the default locale. Buttons that open a modal
 * dialog are pressed without waiting, then the test polls for that dialog, reads its message and
 * disposes it. Expected texts come from the resource bundles, and the Accept tests inspect what
 * was written under the C: folder that prepararDisco empties.
 */
package presentacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import logica.Configuracion;

/**
 * Pruebas de la ventana tal como la abre main. Las rutas fijas C:/ quedan en la carpeta de
 * trabajo de las pruebas (target/trabajo), dentro de una carpeta llamada C:.
 */
public class DatosConfiguracionTest
{
	/**
	 * Parallel arrays: the bundle key at each index gives the expected text of the field named at
	 * the same index in CAMPOS, so both must keep the same length and order.
	 */
	private static final String[] CLAVES = {"introducirRuta", "ejemplo", "ruta", "buscar", "introducirDatos", "usuario", "password", "aceptar", "cancelar", "ponerEjemplo"};
	private static final String[] CAMPOS = {"jLabel1", "jLabel2", "jLabel4", "buscar", "jLabel6", "jLabel7", "jLabel8", "aceptar", "cancelar", "ejemplo"};

	/**
	 * Captured when the test instance is built, so cerrar can undo any Locale.setDefault made by a
	 * test.
	 */
	private final Locale idiomaInicial = Locale.getDefault();
	private DatosConfiguracion ventana;

	@Before
	public void prepararDisco() throws Exception
	{
		FileUtils.forceMkdir(new File("C:"));
		// Emptying the folder before each test lets aceptarSinDatos expect zero entries and lets
		// aceptarConDatos take the only entry as the tool folder.
		FileUtils.cleanDirectory(new File("C:"));
	}

	@After
	public void cerrar() throws Exception
	{
		Locale.setDefault(idiomaInicial);
		SwingUtilities.invokeAndWait(() -> ventana.dispose());
	}

	@Test
	public void abreConTextosImagenesYAspecto() throws Exception
	{
		abrir();
		comprobarTextos(ResourceBundle.getBundle("resources.MessagesBundle"));
		assertEquals(278, this.<JLabel>campo("jLabel3").getIcon().getIconWidth());
		assertNotNull(this.<JLabel>campo("jLabel5").getIcon());
		assertNotNull(this.<AbstractButton>campo("espa").getIcon());
		assertNotNull(this.<AbstractButton>campo("ing").getIcon());
		assertFalse(this.<JTextField>campo("ruta").isEnabled());
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
	}

	@Test
	public void banderasCambianIdiomaSeaCualSeaElPorDefecto() throws Exception
	{
		// Starting from Spanish makes pressing ing prove a real switch; later English as default
		// makes pressing espa prove the base file is loaded regardless of the default locale.
		Locale.setDefault(new Locale("es", "ES"));
		abrir();
		pulsarYEsperar("ing");
		// fichero reads a .properties file directly, bypassing locale lookup, so the expected
		// texts do not depend on the default locale.
		comprobarTextos(fichero("MessagesBundle_en.properties"));
		Locale.setDefault(Locale.ENGLISH);
		pulsarYEsperar("espa");
		comprobarTextos(fichero("MessagesBundle.properties"));
	}

	@Test
	public void buscarEligeCarpetaYCancelarConservaLaRuta() throws Exception
	{
		abrir();
		File carpeta = new File(".").getCanonicalFile();
		JFileChooser selector = (JFileChooser) pulsarYEsperarDialogo("buscar").getContentPane().getComponent(0);
		assertEquals(JFileChooser.DIRECTORIES_ONLY, selector.getFileSelectionMode());
		assertEquals(new File(System.getProperty("user.home")).getCanonicalFile(), selector.getCurrentDirectory().getCanonicalFile());
		SwingUtilities.invokeAndWait(() -> { selector.setSelectedFile(carpeta); selector.approveSelection(); });
		// An empty task flushes the event queue, so the code that runs after the modal chooser
		// returns has updated ruta before it is read.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(carpeta.getPath(), this.<JTextField>campo("ruta").getText());

		JFileChooser otro = (JFileChooser) pulsarYEsperarDialogo("buscar").getContentPane().getComponent(0);
		// Cancelling the second chooser must leave the previously chosen folder in ruta.
		SwingUtilities.invokeAndWait(otro::cancelSelection);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(carpeta.getPath(), this.<JTextField>campo("ruta").getText());
	}

	@Test
	public void cancelarCierraLaVentana() throws Exception
	{
		abrir();
		pulsarYEsperar("cancelar");
		// isDisplayable is false only after dispose, not after merely hiding the window.
		assertFalse(ventana.isDisplayable());
	}

	@Test
	public void aceptarSinDatosDaErrorYNoEscribeNada() throws Exception
	{
		abrir();
		assertEquals(ventana.message.getString("debeRellenar"), cerrarMensaje(pulsarYEsperarDialogo("aceptar")));
		assertEquals(0, new File("C:").list().length);
	}

	@Test
	public void aceptarConDatosCopiaYEscribeElBat() throws Exception
	{
		String origen = new Configuracion("", "", "").extraerMiRuta();
		try
		{
			// Creates dict, otros and art under the program's own folder, each with two files, for
			// example dict/dict1.txt and dict/dict2.txt containing the text dict.
			for (String carpeta : new String[] {"dict", "otros", "art"})
				for (int i = 1; i <= 2; i++)
					FileUtils.writeStringToFile(new File(origen, carpeta + "/" + carpeta + i + ".txt"), carpeta, StandardCharsets.UTF_8);
			abrir();
			// The space, % and & check quoting and escaping in the .bat: % becomes %% and &
			// becomes ^&.
			this.<JTextField>campo("ruta").setText("D:\\mysql 8");
			this.<JTextField>campo("usuario").setText("ro%t");
			this.<JTextField>campo("password").setText("a&b");
			assertEquals(ventana.message.getString("comprobarDatos"), cerrarMensaje(pulsarYEsperarDialogo("aceptar")));
			File herramienta = new File("C:").listFiles()[0];
			// dict is copied as a folder, the otros files land directly in the tool folder, and
			// Quality in UML stays empty without the example.
			assertTrue(new File(herramienta, "dict/dict2.txt").isFile());
			assertTrue(new File(herramienta, "otros1.txt").isFile());
			assertEquals(0, new File(herramienta, "Quality in UML").list().length);
			aceptarYComprobarBat(herramienta, origen + "configuracionBBDD.sql");

			// With the example checked, the script becomes ejemploBBDD.sql and the two art files
			// fill Quality in UML.
			this.<JCheckBox>campo("ejemplo").setSelected(true);
			aceptarYComprobarBat(herramienta, origen + "ejemploBBDD.sql");
			assertEquals(2, new File(herramienta, "Quality in UML").list().length);
		}
		finally
		{
			// Se borran para que no entren en el jar
			for (String carpeta : new String[] {"dict", "otros", "art"})
				FileUtils.deleteDirectory(new File(origen, carpeta));
		}
	}

	/**
	 * Pulsa Aceptar y comprueba el .bat. Aqui el .bat no se puede ejecutar, asi que termina en el
	 * error comprobarDatos. El programa borra el .bat tras ejecutarlo; un enlace fijo a el conserva
	 * sus lineas.
	 */
	private void aceptarYComprobarBat(File herramienta, String script) throws Exception
	{
		File bat = new File(herramienta, "config.bat");
		File enlace = new File("config.bat");
		// createLink fails if the link path exists, so the link left by the previous call is
		// removed first.
		Files.deleteIfExists(enlace.toPath());
		// The link target must exist before createLink is called.
		bat.createNewFile();
		Files.createLink(enlace.toPath(), bat.toPath());
		assertEquals(ventana.message.getString("comprobarDatos"), cerrarMensaje(pulsarYEsperarDialogo("aceptar")));
		assertFalse(bat.exists());
		List<String> lineas = Files.readAllLines(enlace.toPath());
		// Expected: a cd into the quoted bin folder of ruta, then mysql.exe reading the chosen
		// script and writing its log into the tool folder.
		assertEquals("cd \"D:\\mysql 8\\bin\\\" ", lineas.get(0));
		assertEquals("mysql.exe -h localhost -u ro%%t -pa^&b < \"" + script + "\" > \"C:/" + herramienta.getName() + "/configuracionBBDD.log\"", lineas.get(1));
	}

	private void abrir() throws Exception
	{
		DatosConfiguracion.main(new String[0]);
		// Waits for the window creation main queued; the loop then keeps the last showing
		// DatosConfiguracion, skipping frames disposed by earlier tests.
		SwingUtilities.invokeAndWait(() -> {});
		for (Frame f : Frame.getFrames())
			if (f instanceof DatosConfiguracion && f.isShowing())
				ventana = (DatosConfiguracion) f;
	}

	private void comprobarTextos(ResourceBundle textos) throws Exception
	{
		assertEquals(textos.getString("configuracion"), ventana.getTitle());
		for (int i = 0; i < CLAVES.length; i++)
		{
			Object c = campo(CAMPOS[i]);
			// Every field in CAMPOS must be a JLabel or a button; any other type fails the cast.
			assertEquals(textos.getString(CLAVES[i]), c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText());
		}
	}

	private ResourceBundle fichero(String nombre) throws Exception
	{
		// An explicit UTF-8 reader keeps accented texts intact whatever the platform encoding.
		return new PropertyResourceBundle(new InputStreamReader(getClass().getResourceAsStream("/resources/" + nombre), StandardCharsets.UTF_8));
	}

	private void pulsarYEsperar(String boton) throws Exception
	{
		AbstractButton b = campo(boton);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * Pulsa el boton sin esperar, porque abre un dialogo modal, y devuelve ese dialogo.
	 */
	private JDialog pulsarYEsperarDialogo(String boton) throws Exception
	{
		AbstractButton b = campo(boton);
		// invokeLater is used because doClick does not return while its modal dialog is open, so
		// invokeAndWait would block the test.
		SwingUtilities.invokeLater(b::doClick);
		// Polls up to 100 times at 100 ms, roughly ten seconds, returning the first showing
		// JDialog found.
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("No se abrio ningun dialogo");
	}

	private String cerrarMensaje(JDialog dialogo) throws Exception
	{
		// The message is read from the dialog's JOptionPane before disposal and is expected to be
		// a String.
		Object mensaje = ((JOptionPane) dialogo.getContentPane().getComponent(0)).getMessage();
		SwingUtilities.invokeAndWait(dialogo::dispose);
		// Flushes the queue so work that follows the closed dialog finishes before the caller
		// asserts.
		SwingUtilities.invokeAndWait(() -> {});
		return (String) mensaje;
	}

	@SuppressWarnings("unchecked")
	private <T> T campo(String nombre) throws Exception
	{
		// getDeclaredField finds only fields declared in DatosConfiguracion itself; setAccessible
		// opens private ones, and a wrong T fails only where the caller uses the value.
		Field f = DatosConfiguracion.class.getDeclaredField(nombre);
		f.setAccessible(true);
		return (T) f.get(ventana);
	}
}
