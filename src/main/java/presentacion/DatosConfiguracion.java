/*
 * Swing window that collects the MySQL install folder, a MySQL user and password, and whether to
 * load sample data, then sets the tool up. On accept it builds a Configuracion, copies the program
 * files, writes a two-line batch file that changes to the MySQL bin folder and feeds a SQL script
 * to mysql.exe, runs it, deletes it and reports by exit code. The fields idioma and message are
 * shared: initGUI reads labels from message, the two flag buttons replace both fields, and
 * cambiarIdioma relabels the built components.
 */
package presentacion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import logica.Configuracion;

public class DatosConfiguracion extends javax.swing.JFrame 
{
	private JLabel jLabel1;
	private JTextField ruta;
	private JPanel jPanel1;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JCheckBox ejemplo;
	private JButton ing ;
	private JButton espa ;
	private JButton cancelar;
	private JFileChooser jFileChooser1;
	private JButton aceptar;
	private JPasswordField password;
	private JTextField usuario;
	private JLabel jLabel8;
	private JLabel jLabel7;
	private JLabel jLabel6;
	private JButton buscar;
	private JLabel jLabel2;

        /**
         * Default locale at construction; espaActionPerformed and ingActionPerformed overwrite
         * this and message together, so both always describe the same language.
         */
        public Locale idioma = Locale.getDefault();
    	public ResourceBundle message = ResourceBundle.getBundle("resources.MessagesBundle", idioma); 
	/**
	* Auto-generated main method to display this 
	* JFrame
	*/
	public static void main(String[] args) 
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				DatosConfiguracion inst = new DatosConfiguracion();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public DatosConfiguracion() 
	{
		super();
		// APP LOOK
		try 
		{
			// Set before initGUI so the components are built with it. Nimbus lives in javax.swing
			// since Java 7; if it is unavailable, the default look stays.
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel" );
        }
		catch( Exception e ) 
        {
            e.printStackTrace();
        }
		// Runs after the look and feel is set so every component is created with it.
		initGUI();
	}
	
	private void initGUI() 
	{
		try 
		{
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			// With a null layout every component must be placed by its own setBounds call;
			// anything added without bounds stays invisible.
			getContentPane().setLayout(null);
			setTitle(message.getString("configuracion"));
			{
				jLabel1 = new JLabel();
				getContentPane().add(jLabel1);
				jLabel1.setText(message.getString("introducirRuta"));
				jLabel1.setBounds(20, 25, 445, 16);
			}
			{
				ruta = new JTextField();
				getContentPane().add(ruta);
				ruta.setBounds(20, 47, 325, 28);
				// Disabled so the path can only come from the chooser opened by buscar, not from
				// typing.
				ruta.setEnabled(false);
			}
			{
				jPanel1 = new JPanel();
				getContentPane().add(jPanel1);
				jPanel1.setBounds(20, 87, 445, 337);
				jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				jPanel1.setLayout(null);
				{
					jLabel2 = new JLabel();
					jPanel1.add(jLabel2);
					jLabel2.setText(message.getString("ejemplo"));
					jLabel2.setBounds(8, 8, 90, 16);
				}
				{
					jLabel3 = new JLabel();
					jPanel1.add(jLabel3);
					jLabel3.setIcon(new ImageIcon(getClass().getClassLoader().getResource("presentacion/ejemploRuta.JPG")));
					jLabel3.setBounds(36, 35, 278, 236);
					jLabel3.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(0,0,0)));
				}
				{
					jLabel4 = new JLabel();
					jPanel1.add(jLabel4);
					jLabel4.setText(message.getString("ruta"));
					jLabel4.setBounds(14, 293, 38, 16);
				}
				{
					jLabel5 = new JLabel();
					jPanel1.add(jLabel5);
					jLabel5.setIcon(new ImageIcon(getClass().getClassLoader().getResource("presentacion/ruta.JPG")));
					jLabel5.setBounds(52, 293, 316, 18);
					jLabel5.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(0,0,0)));
				}
			}
			{
				buscar = new JButton();
				getContentPane().add(buscar);
				buscar.setText(message.getString("buscar"));
				buscar.setBounds(357, 47, 89, 28);
				buscar.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent evt) 
					{
						buscarActionPerformed(evt);
					}
				});
			}
			{
				jLabel6 = new JLabel();
				getContentPane().add(jLabel6);
				jLabel6.setText(message.getString("introducirDatos"));
				jLabel6.setBounds(20, 438, 286, 16);
			}
			{
				jLabel7 = new JLabel();
				getContentPane().add(jLabel7);
				jLabel7.setText(message.getString("usuario"));
				jLabel7.setBounds(20, 470, 68, 16);
			}
			{
				jLabel8 = new JLabel();
				getContentPane().add(jLabel8);
				jLabel8.setText(message.getString("password"));
				jLabel8.setBounds(20, 504, 78, 16);
			}
			{
				usuario = new JTextField();
				getContentPane().add(usuario);
				usuario.setBounds(94, 464, 263, 28);
			}
			{
				password = new JPasswordField();
				getContentPane().add(password);
				password.setBounds(94, 498, 263, 28);
			}
			{
				aceptar = new JButton();
				getContentPane().add(aceptar);
				// The lazy getters build these components here, once; cambiarIdioma uses cancelar
				// and ejemplo directly and relies on them already existing.
				getContentPane().add(getCancelar());
				getContentPane().add(getEspa());
				getContentPane().add(getIng());
				getContentPane().add(getEjemplo());
				aceptar.setText(message.getString("aceptar"));
				aceptar.setBounds(269, 586, 98, 28);
				aceptar.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent evt) 
					{
						aceptarActionPerformed(evt);
					}
				});
			}
			pack();
			// The fixed size replaces whatever pack computed, so the window fits the hard-coded
			// bounds, whose lowest row ends near y 618.
			this.setSize(506, 674);
		} 
		catch (Exception e) {e.printStackTrace();}
	}
	
	private JFileChooser getJFileChooser1() 
	{
		if(jFileChooser1 == null) 
		{
			jFileChooser1 = new JFileChooser();
		}
		return jFileChooser1;
	}
	
	private void buscarActionPerformed(ActionEvent evt) 
	{
		// A new chooser is built on each click, starting in the user's home folder and accepting
		// folders only.
		jFileChooser1 = new JFileChooser(new File(System.getProperty("user.home")));
		jFileChooser1.setMultiSelectionEnabled(true);
		jFileChooser1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser1.showOpenDialog(this);
		try
		{
			// With no selection getSelectedFile() is null; the NullPointerException is swallowed
			// and the field keeps its previous text.
			ruta.setText(jFileChooser1.getSelectedFile().getPath());
		}
		catch(NullPointerException nullp){}
	}
	
	private void aceptarActionPerformed(ActionEvent evt) 
	{
		try
		{
			Configuracion c = new Configuracion(ruta.getText(), usuario.getText(), password.getText());
			c.extraerMiRuta();
			// The error appears when any of the three fields is empty: the batch needs the MySQL
			// folder, the user and the password (mysql.exe asks for a password left out after -p).
			if(c.getRuta().equals("") || c.getUsuario().equals("") || c.getPassword().equals(""))
				JOptionPane.showMessageDialog(this, message.getString("debeRellenar"), message.getString("error"), JOptionPane.ERROR_MESSAGE);
			else
			{
				// Runs first because it creates C:/SLRTool, where crearBat writes config.bat and
				// where the log is written; if copying throws, the catch below shows the exception
				// and no batch is written or run.
				c.copiarArchivos("", ejemplo.isSelected());
				// Both values are escaped because the batch places them unquoted on the mysql.exe
				// command line.
				String usuarioBat = escaparBat(c.getUsuario());
				String passwordBat = escaparBat(c.getPassword());
				// Example: ruta C:\mysql gives cd "C:\mysql\bin" so mysql.exe resolves from that
				// folder.
				String comando1 = "cd "+'"'+ruta.getText()+"\\bin\\"+'"'+" ";
	    		// extraerMiRuta ends with a separator, so the script name is appended directly.
	    		// Example: user root, password a%b gives mysql.exe -h localhost -u root -pa%%b <
	    		// "<program folder>configuracionBBDD.sql" > "C:/SLRTool/configuracionBBDD.log".
	    		String comando2 = "mysql.exe -h localhost -u "+usuarioBat+" -p"+passwordBat+" < "+'"'+c.extraerMiRuta()+"configuracionBBDD.sql"+'"'+" > "+'"'+"C:/SLRTool/configuracionBBDD.log"+'"';
	    		// With the sample box ticked only the script changes, to ejemploBBDD.sql; the log
	    		// path is the same.
	    		if(ejemplo.isSelected())
	    			comando2 =  "mysql.exe -h localhost -u "+usuarioBat+" -p"+passwordBat+" < "+'"'+c.extraerMiRuta()+"ejemploBBDD.sql"+'"'+" > "+'"'+"C:/SLRTool/configuracionBBDD.log"+'"'; 
	    		File bat = c.crearBat(comando1, comando2);
	    		String comando = "C:/SLRTool/config.bat";
	    		// Zero is taken as success; ejecutar also returns 1 when the process cannot be
	    		// started or waited for.
	    		int resproc = c.ejecutar(comando);
	    		// The batch holds the password in plain text, so it is deleted once it has run.
	    		bat.delete();
	    	    // On success the window closes; on failure it stays open with the entered data so
	    	    // the user can correct it.
	    	    if (resproc == 0)
	    	    {
	    	    	JOptionPane.showMessageDialog(this,message.getString("operacionExito"),"operacionRealizada",JOptionPane.INFORMATION_MESSAGE); 
	    	    	this.dispose();
	    	    }
	    	    else
	    	    	JOptionPane.showMessageDialog(this,message.getString("comprobarDatos"), message.getString("error"), JOptionPane.ERROR_MESSAGE);
	    	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,e.toString());
		}
	}
	
	/**
	 * Makes a value literal inside a batch line. Each % is doubled because a single % starts a
	 * variable reference; cmd operators and quotes get a ^ prefix; CR and LF are dropped so a
	 * value cannot start a new command. Example: p&s%1 becomes p^&s%%1.
	 */
	private static String escaparBat(String valor) 
	{
		StringBuilder sb = new StringBuilder();
		for (char ch : valor.toCharArray()) 
		{
			if (ch == '%')
				sb.append("%%");
			else if ("^&|<>()\"".indexOf(ch) != -1)
				sb.append('^').append(ch);
			else if (ch != '\r' && ch != '\n')
				sb.append(ch);
		}
		return sb.toString();
	}
	
	/**
	 * Lazy getter; initGUI calls it once, so the listener is attached only once.
	 */
	private JButton getCancelar() 
	{
		if(cancelar == null) 
		{
			cancelar = new JButton();
			cancelar.setText(message.getString("cancelar"));
			cancelar.setBounds(379, 586, 96, 28);
			cancelar.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt) 
				{
					cancelarActionPerformed(evt);
				}
			});
		}
		return cancelar;
	}
	
	private void cancelarActionPerformed(ActionEvent evt) 
	{
		this.dispose();
	}
	
	/**
	 * Re-reads each text label and the title from the current bundle; jLabel3 and jLabel5 hold
	 * only images and are left alone. It needs every component from initGUI to exist.
	 */
	private void cambiarIdioma() 
	{
		jLabel1.setText(message.getString("introducirRuta"));
		setTitle(message.getString("configuracion"));
		jLabel2.setText(message.getString("ejemplo"));
		jLabel4.setText(message.getString("ruta"));
		buscar.setText(message.getString("buscar"));
		jLabel6.setText(message.getString("introducirDatos"));
		jLabel7.setText(message.getString("usuario"));
		jLabel8.setText(message.getString("password"));
		aceptar.setText(message.getString("aceptar"));
		cancelar.setText(message.getString("cancelar"));
		ejemplo.setText (message.getString("ponerEjemplo"));
					
	}
	
	private JButton getEspa() 
	{
		if(espa == null) 
		{
			espa = new JButton();
			espa.setIcon(new ImageIcon(getClass().getClassLoader().getResource("presentacion/espanol.jpeg")));
			espa.setBounds(32, 586, 46, 32);
			espa.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt) 
				{
					espaActionPerformed(evt);
				}
			});
		}
		return espa;
	}
	
	private JButton getIng() 
	{
		if(ing == null) 
		{
			ing = new JButton();
			ing.setIcon(new ImageIcon(getClass().getClassLoader().getResource("presentacion/ingles.jpeg")));
			ing.setBounds(84, 586, 48, 32);
			ing.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt) 
				{
					ingActionPerformed(evt);
				}
			});
		}
		return ing;
	}
	
	private void espaActionPerformed(ActionEvent evt) 
	{
		// Spanish with country ES; the English button below uses language only.
		idioma = new Locale("es", "ES");
		message = ResourceBundle.getBundle("resources.MessagesBundle", idioma);
		cambiarIdioma();	
	}
	
	private void ingActionPerformed(ActionEvent evt) 
	{	
		idioma = new Locale("en");
		message = ResourceBundle.getBundle("resources.MessagesBundle", idioma);
		cambiarIdioma();	
	}
	
	/**
	 * Its state, read in aceptarActionPerformed, decides both whether the sample articles are
	 * copied and which SQL script runs.
	 */
	private JCheckBox getEjemplo() 
	{
		if(ejemplo == null) 
		{
			ejemplo = new JCheckBox();
			ejemplo.setText(message.getString("ponerEjemplo"));
			ejemplo.setBounds(20, 543, 218, 18);
		}
		return ejemplo;
	}

}
