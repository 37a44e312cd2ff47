package logica;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.URISyntaxException;

import org.apache.commons.io.FileUtils;

/**
 * Clase que utilizamos para configurar la tool
 *
 */
public class Configuracion 
{
	//Atributos de la clase
	/**
	 * Cadena de caracteres donde guardaremos la ruta de instalacion de mysql
	 */
	private String ruta;
	/**
	 * Cadena de caracteres donde guardaremos el nombre de usuario de mysql
	 */
	private String usuario;
	/**
	 * Cadena de caracteres donde guardaremos la contrasenia de mysql
	 */
	private String password;
	
	//Constructor
	/**
	 * Contructor de la clase Configuracion
	 * @param ruta Cadena de caracteres donde se guarda la ruta de instalacion de mysql
	 * @param usuario Cadena de caracteres donde se guarda el nombre de usuario de mysql
	 * @param password Cadena de caracteres donde se guarda la contrasenia de mysql
	 */
	public Configuracion(String ruta, String usuario, String password)
	{
		this.ruta = ruta;
		this.usuario = usuario;
		this.password = password;
	}
	
	//Metodos
	/**
	 * Metodo para consultar la ruta
	 * @return La ruta
	 */
	public String getRuta()
	{
		return ruta;
	}
	/**
	 * Metodo para establecer la ruta
	 * @param ruta Ruta nueva
	 */
	public void setRuta(String ruta)
	{
		this.ruta = ruta;
	}
	/**
	 * Metodo para consultar el usuario
	 * @return El usuario
	 */
	public String getUsuario()
	{
		return usuario;
	}
	/**
	 * Metodo para establecer el usuario
	 * @param usuario Usuario nuevo
	 */
	public void setUsuario(String usuario)
	{
		this.usuario = usuario;
	}
	/**
	 * Metodo para consultar la password
	 * @return La password
	 */	
	public String getPassword()
	{
		return password;
	}
	/**
	 * Metodo para establecer la password
	 * @param password Password nueva
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	//Otros metodos
	/**
	 * Extrae la ruta desde la que se ejecuta
	 * @return Una cadena de caracteres con la ruta
	 */
	public String extraerMiRuta()
	{
		// Returns "" when the location cannot be turned into a URI, or when a jar path holds no
		// separator.
		String ruta="";
		try 
		{
			File archivo = new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
			String aux = archivo.getAbsolutePath();
			// Run from a jar, the result is the jar's folder, otherwise the class location; either
			// way with a trailing separator, so callers can append file names directly.
			int pos1 = aux.lastIndexOf(".jar");
			if(pos1 == -1)
				ruta = aux + File.separator;
			else
			{
				int pos = aux.lastIndexOf(File.separator);
				if(pos != -1)
					ruta = aux.substring(0, pos+1);
			}
		} 
		catch (URISyntaxException e) {e.printStackTrace();}
		return ruta;
	}
	
	/**
	 * Metodo que crea un .bat con los comandos a ejecutar
	 * @param comando1 Primer comando
	 * @param comando2 Segundo comando
	 * @return El fichero .bat creado
	 */
	public File crearBat(String comando1, String comando2)
	{	
		// Fixed path. The folder must already exist, which copiarArchivos ensures; otherwise the
		// stream cannot open and the returned file is left unwritten.
		String nombre = "C:/SLRTool/config.bat";
		File f = new File(nombre);
		try 
		{
			// comando1 goes on the first line so it runs before comando2.
			PrintStream ps = new PrintStream(f);
			ps.println(comando1);
			ps.println(comando2);
			ps.close();
		} 
		catch (FileNotFoundException e) {e.printStackTrace();}
		return f;	
	}
	
	/**
	 * Metodo que ejecuta un comando
	 * @param comando Comando a ejecutar
	 * @return El codigo de salida del proceso, o 1 si se produce un error al ejecutarlo
	 */
	public int ejecutar(String comando)
	{
		// Starts at 1 so a command that cannot be launched or waited for never reports success.
		int resproc = 1;
		try
		{
			Process child = Runtime.getRuntime().exec (comando);
			// Waiting first means exitValue has a finished process to read from.
			child.waitFor();
			resproc = child.exitValue();
		}
		catch(InterruptedException ie){ie.printStackTrace();}
		catch(IllegalThreadStateException it){it.printStackTrace();}
		catch(Exception e) {e.printStackTrace();}	  								
		return resproc;
	}
	
	
	/**
	 * Metodo que copia los archivos, y si se solicita los archivos de ejemplo
	 * @param ruta Ruta (no se utiliza)
	 * @param ejemplo Indica si se desea hacer una prueba con la tool
	 */
	public void copiarArchivos(String ruta, boolean ejemplo)
	{	
    	File copia= null;
    	File original = null;
    	// mkdir creates only the last level, so C:/SLRTool must be made before its subfolders.
    	File directorio = new File("C:/SLRTool");
    	directorio.mkdir();
 	
    	directorio = new File("C:/SLRTool/dict");
    	directorio.mkdir();
    	
    	directorio = new File("C:/SLRTool/Quality in UML");
    	directorio.mkdir();
    	
    	try
    	{	
    		directorio = new File(this.extraerMiRuta()+"/dict");
    		// list() gives null when the folder is missing. The resulting exception reaches the
    		// outer catch, skips every copy after it and is passed on, so the caller stops.
    		String[] archivos = directorio.list();
    		for(int i=0; i<archivos.length; i++)
    		{
    			copia = new File("C:/SLRTool/dict", archivos[i]);
    			original = new File(this.extraerMiRuta()+"/dict/"+archivos[i]);
    			FileUtils.copyFile(original, copia);
    			try 
    			{
    				Thread.sleep(10);
    			}
    			catch (InterruptedException e) {e.printStackTrace();}
    		}
    		
        	// Files from otros go straight into C:/SLRTool, not into a subfolder.
        	directorio = new File(this.extraerMiRuta()+"/otros");
        	archivos = directorio.list();
    		for(int i=0; i<archivos.length; i++)
    		{
    			copia = new File("C:/SLRTool", archivos[i]);
    			original = new File(this.extraerMiRuta()+"/otros/"+archivos[i]);
    			FileUtils.copyFile(original, copia);
    			try 
    			{
    				Thread.sleep(10);
    			}
    			catch (InterruptedException e) {e.printStackTrace();}
    		}
    		
    		// Sample files are copied only when the sample was requested.
    		if(ejemplo)
    		{
    	    	directorio = new File(this.extraerMiRuta()+"/art");
    	    	archivos = directorio.list();
    	    	for(int i=0; i<archivos.length; i++)
    	    	{
    	    		copia = new File("C:/SLRTool/Quality in UML", archivos[i]);
    	    		original = new File(this.extraerMiRuta()+"/art/"+archivos[i]);
    	    		FileUtils.copyFile(original, copia);
    	    		try 
    	    		{
    	    			Thread.sleep(10);
    	    		}
    	    		catch (InterruptedException e) {e.printStackTrace();}
    	    	}
    		}
    	}
    	catch(Exception e) {e.printStackTrace(); throw new RuntimeException(e);}
	}
}
