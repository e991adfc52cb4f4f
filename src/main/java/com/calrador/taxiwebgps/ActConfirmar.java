/*
 * Lets a passenger confirm a pickup: it loads the neighbourhood list for a spinner, then either
 * registers a taxi service through the web service or saves the address as a favourite. Login
 * state comes from the comma-separated external-storage file "loginTW", read through
 * consultarArchivo, whose first field must be "OK". The neighbourhood list loads on a retry loop:
 * barrios() waits one second and then posts ejecutaraccion to the main thread, which calls
 * Consultarbarrios and schedules barrios() again when it fails. The spinner listener stores the
 * chosen neighbourhood in static fields, which the two button handlers then read.
 */
package com.calrador.taxiwebgps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.calrador.taxiwebgps.data.WsConnection;
import com.calrador.taxiwebgps.view.MsgBox;
import com.pelsarix.taxiwebgpstaxisflorencia.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class ActConfirmar extends Activity {

	// Declaración de variables de la clase
	private Spinner spinner1;
	private EditText txtDireccion = null;
	private EditText txtPista = null;
	private EditText txtNombrePasajero = null;
	private LatLng LatLng = null;
	private Button btnPedirTaxi = null;
	private Button btnDireccionFavorita = null;	
	private Intent intmenu = null;
	EditText txtdireccion = null;
	EditText txtpista = null;
	EditText txtnombre = null;
	EditText txtbarrio = null;
	
	/**
	 * Static, so every instance shares them and they keep their values after the activity ends;
	 * both stay null until the spinner listener set up in Consultarbarrios fires.
	 */
	static String idbarriosel = null;
	static String nombrebarrio = null;

	/**
	 * Field initializers run at construction, before onCreate, so this is a snapshot of the login
	 * file at that moment; the favourite button uses it, while the other handlers read the file
	 * again.
	 */
	String archivoinformacion = consultarArchivo("loginTW");
	String[] informacion = archivoinformacion.split(",");

	/**
	 * Created during construction, so it is bound to the looper of the thread building the
	 * activity, and posted runnables run there.
	 */
	Handler mHandler = new Handler();
	Runnable ejecutaraccion = new Runnable() {
		@Override
		public void run() {
			// Ends the retry loop once the activity is closing, so a finished screen stops calling
			// the web service.
			if (isFinishing()) {
				return;
			}
			String archivoinformacion = consultarArchivo("loginTW");
			String[] informacion = archivoinformacion.split(",");		
			try {
				// Si no se pudieron cargar los barrios se vuelve a intentar
				if(Consultarbarrios(informacion[5]) == false  ){
					barrios();
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Sleeps on a throwaway thread rather than the UI thread, then hands the query back through
	 * mHandler. With ejecutaraccion this repeats about once a second until Consultarbarrios
	 * returns true or the activity finishes.
	 */
	protected void barrios() {
		Thread t = new Thread()
    	{
        	public void run () {
            	try {
                	sleep(1000);
            	}
            	catch (Exception e) {
            		e.printStackTrace();
            	}
            	mHandler.post(ejecutaraccion);
        	}
    	};
    	t.start();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_confirmar);

		// Permits network access on the main thread, which Consultarbarrios and the click handlers
		// need because they call WsConnection directly from UI callbacks.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);	

		try {
			//Cargar lista barrios
			spinner1 = (Spinner) findViewById(R.id.listasbarrio);
			// A one-item placeholder shows until the real list replaces the adapter.
			String []opciones = {"SELECCIONE UN BARRIO"};  
			ArrayAdapter <String> adaptador =  
			new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, opciones);
			spinner1.setAdapter(adaptador);		
			//metodo para consultar barrios
			
			barrios();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		try {
			txtDireccion = (EditText) findViewById(R.id.txtDireccionConfirmar);	
			
			txtPista = (EditText) findViewById(R.id.txtPistaConfirmar);
			txtNombrePasajero = (EditText) findViewById(R.id.txtNombrePasajeroConfirmar);
			btnPedirTaxi = (Button) findViewById(R.id.btnPedirTaxi);
			btnDireccionFavorita = (Button) findViewById(R.id.btnDireccionFavorita);

			
			Bundle extras = getIntent().getExtras();

			// "LatLng" and "Direccion" come from the starting intent; if there are no extras, the
			// exception is swallowed after the buttons have already been found.
			LatLng = (LatLng) extras.get("LatLng");
			String direccion = (String) extras.get("Direccion");
			txtDireccion.setText(direccion);
			
		} catch (Exception e) {
		}

		btnPedirTaxi.setOnClickListener(btnPedirTaxi_Click);
		
		btnDireccionFavorita.setOnClickListener(btndireccionfavorita_Click);
		
		try {		
				// Prefills the passenger name from field 1 of the login file, but only for a
				// logged-in user.
				if (informacion[0].equals("OK")){
					txtNombrePasajero.setText(informacion[1]);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

View.OnClickListener btnPedirTaxi_Click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			try {
				// Reads the login file again on each click, so a login made after the activity was
				// created is picked up.
				String archivoinformacion = consultarArchivo("loginTW");
				String[] informacion = archivoinformacion.split(",");
				try {					
					Bundle bundle = getIntent().getExtras();				
					// Coordinates come from the "latitud"/"longitud" string extras, separate from
					// the LatLng parcelable read in onCreate; either may be null.
					String latitud = bundle.getString("latitud");			
					String longitud = bundle.getString("longitud");
					Date fecha = new Date();
					// Built from the deprecated Date getters: the month is 0-based, hence +1, and
					// the year counts from 1900, hence +1900. Fields are not zero-padded, so nine
					// minutes past renders as ":9:".
					String hora = fecha.getDate() + "/" +(fecha.getMonth()+1)+ "/" + (fecha.getYear()+1900)+ " " + fecha.getHours()+ ":" + fecha.getMinutes() + ":" + fecha.getSeconds();			
					txtdireccion = (EditText) findViewById(R.id.txtDireccionConfirmar);
					String direccion = txtdireccion.getText().toString();
					txtpista = (EditText) findViewById(R.id.txtPistaConfirmar);
					String pista = txtpista.getText().toString();		
					txtnombre = (EditText) findViewById(R.id.txtNombrePasajeroConfirmar);
					String nombre = txtnombre.getText().toString();
					String estadoservicio = "0";
					if (informacion[0].equals("OK")){
						// Only the address and the name are required; the pista may be empty.
						if(direccion.equals("") || nombre.equals("")){
							Toast.makeText(ActConfirmar.this, "Ingrese todo los campos", Toast.LENGTH_SHORT).show();
						}else{
						//Registro del servicio
						WsConnection ws = new WsConnection();
				        // Field 2 of the login file is sent as the phone number. Entry and report
				        // times use the same timestamp, the state starts at "0", and Barrio is
				        // idbarriosel, which is null if no spinner selection has happened.
				        String ResultadoServicio = ws.InvokePrimitiveMethod11Parametro("RegistroServicio", "MedioServicio", "1", "Celular", informacion[2], "Direccion", direccion, "Pista",pista, "Nombre", nombre, "Latitud", latitud, "Longitud", longitud, "Barrio", idbarriosel, "HoraEntrada", hora, "HoraReporte", hora,"EstadoServicio",estadoservicio);
				        Toast.makeText(ActConfirmar.this, ResultadoServicio, Toast.LENGTH_SHORT).show();	
				        // Only the exact string "Ok" counts as success; any other reply is shown
				        // in the toast and then as a connection message.
				        if(ResultadoServicio.equals("Ok")){								
							Intent intregistro = new Intent(ActConfirmar.this, ActMenu.class);
							startActivityForResult(intregistro, 0);
							finish();
				        }else{  
					        MsgBox.Show("Tenemos problemas de conexion, Intenlo de nuevo", ActConfirmar.this);				        	
				        }
				         }
					
					}else {
						// Without a login the user is sent to registration instead of ordering.
						intmenu = new Intent(ActConfirmar.this, Act_registro.class);
						startActivityForResult(intmenu, 0);
						finish();
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}// fin onclick
	};

View.OnClickListener btndireccionfavorita_Click = new View.OnClickListener() {
	
	@Override
	public void onClick(View arg0) {

		// Uses the construction-time snapshot of loginTW, not a fresh read.
		if (informacion[0].equals("OK")) {

			WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			// The Wi-Fi MAC address becomes the first field of the favourites file.
			String address = info.getMacAddress();
			String nomarchivo = "D_Favoritas";
			Bundle bundle = getIntent().getExtras();
			String latitud = bundle.getString("latitud");
			String longitud = bundle.getString("longitud");
			String archivodirfavorita = consultarArchivo("D_Favoritas");
			String[] informaciondirfav = archivodirfavorita.split(",");
			// String.split drops trailing empty strings, so an empty file, or "Error" from a
			// missing file, gives length 1. "mac,1/a/b/c/d/e," splits into 2 elements.
			int ultreg = informaciondirfav.length;

			// Length 1 means no stored records, so the file is rewritten from scratch with the
			// device field and a first record whose id is 1.
			if (ultreg == 1) {
				try {
					String idusuario = "1";
					txtDireccion = (EditText) findViewById(R.id.txtDireccionConfirmar);
					String direccion = txtDireccion.getText().toString();
					txtpista = (EditText) findViewById(R.id.txtPistaConfirmar);
					String pista = txtpista.getText().toString();
					String barrio = nombrebarrio;
					File tarjeta = Environment.getExternalStorageDirectory();
					File filedir = new File(tarjeta.getAbsolutePath(), nomarchivo);
					OutputStreamWriter oswdf = new OutputStreamWriter(
							new FileOutputStream(filedir));
					// Record layout is id/direccion/pista/barrio/latitud/longitud, with records
					// separated by commas and the MAC address as the leading field.
					oswdf.write(address + "," + idusuario + "/" + direccion + "/" + pista
							+ "/" + barrio + "/" + latitud + "/" + longitud + ",");

					oswdf.flush();
					oswdf.close();
					Toast.makeText(ActConfirmar.this, "Dirección agregada Correctamente",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {

					int indice = 0;
					String direccionconv = "";

					// Rebuilds the existing content with each field followed by a comma, since
					// split removed the separators.
					for (indice = 0; indice < ultreg; indice++) {
						direccionconv = direccionconv
								+ informaciondirfav[indice] + ",";

					}
					try {
						txtDireccion = (EditText) findViewById(R.id.txtDireccionConfirmar);
						String direccion = txtDireccion.getText().toString();
						txtpista = (EditText) findViewById(R.id.txtPistaConfirmar);
						String pista = txtpista.getText().toString();
						String barrio = nombrebarrio;
						// The new record's id is the element count, so with the MAC address plus
						// one record (length 2) the new id is 2. The whole file is then rewritten,
						// not appended.
						direccionconv = direccionconv + indice + "/" + direccion + "/"
								+ pista + "/" + barrio + "/" + latitud + "/"
								+ longitud + ",";
						File tarjeta = Environment.getExternalStorageDirectory();
						File file = new File(tarjeta.getAbsolutePath(), nomarchivo);
						OutputStreamWriter osw = new OutputStreamWriter(
								new FileOutputStream(file));
						osw.write(direccionconv);
						osw.flush();
						osw.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
				}
			}
		} else {
			Toast.makeText(ActConfirmar.this, "Por favor iniciar Sección", Toast.LENGTH_SHORT).show();
		}
	}// fin onclick
};// fin click boton mostrardirecciones
	
	//Metodo para consultar los barrios.
	public boolean Consultarbarrios(String Idzona)  {			
   		
   		// Asks the "Consultarzona" service for the zone's neighbourhoods and fills two parallel
   		// arrays, names in upper case and ids, indexed alike so that a spinner position maps to
   		// its id. It returns true only when at least one row came back; zero rows or any exception
   		// return false, which makes ejecutaraccion schedule another attempt.
   		try {   	
   			WsConnection ws = new WsConnection();
   	     	SoapObject resultadobarrios = ws.InvokeObjectMethod1Parametro("Consultarzona", "IDConsulta_CZG", Idzona);
   	     	String cnombrebarrio[] = new String[resultadobarrios.getPropertyCount()];
   	     	final String cidbarrio[] = new String[resultadobarrios.getPropertyCount()];
   	     	int registros = resultadobarrios.getPropertyCount();
   	     	if (registros != 0){
   	     	for (int i = 0; i < resultadobarrios.getPropertyCount(); i++) {     
   				SoapObject cb = (SoapObject) resultadobarrios.getProperty(i);
   				String idbarrio = cb.getProperty("Id_barrio").toString();
   				String nombrebarrio = cb.getProperty("Nombre_Barrio").toString();
   				cnombrebarrio[i] = nombrebarrio.toUpperCase();
   				cidbarrio[i] = idbarrio;
   	     	}
   	     	// A first name of "invalido" (any case) means the zone was rejected. It reports an
   	     	// error and opens the map, yet it still fills the spinner and returns true, so no
   	     	// retry follows.
   	     	if (cnombrebarrio[0].equalsIgnoreCase("invalido")){
				Toast.makeText(this, "ERROR AL CARGAR BARRIO", Toast.LENGTH_LONG).show();
				Intent Ativity = new Intent(ActConfirmar.this, ActMapa.class);
				startActivity(Ativity);
				finish();
			}	
   				//Llenado de datos del spinner.
   				ArrayAdapter <String> spinArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, cnombrebarrio);
   		 		spinner1.setAdapter(spinArrayAdapter);	
   		 		//Saber cual registro del spinner esta seleccionado.
   		 		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

							// Copies the selection into the static fields read by the order and
							// favourite handlers.
							idbarriosel = cidbarrio[position];
							nombrebarrio = cnombrebarrio[position];
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});			
   			return true;
   	     	}//fin del if, solo será true si tiene barrios asiganados.
   	     	
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;	
   	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.act_confirmar, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean blnresultado = false;
		// Back is consumed and always leads to the map screen instead of the previous activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent nuevaAtivity = new Intent(ActConfirmar.this, ActMapa.class);
			startActivity(nuevaAtivity);
			finish();
			blnresultado = true;
		} else {
			blnresultado = super.onKeyDown(keyCode, event);
		}

		return blnresultado;
	}

	/**
	 * Joins every line of the file with no separator, so line breaks disappear before callers
	 * split on commas. Any IOException, including a missing file, returns the literal "Error",
	 * which splits to a single field that is never "OK".
	 */
	protected String consultarArchivo(String InfoArchivo) {

		File tarjeta = Environment.getExternalStorageDirectory();
		File file = new File(tarjeta.getAbsolutePath(), InfoArchivo);
		try {
			
			FileInputStream fin = new FileInputStream(file);
			InputStreamReader archivo = new InputStreamReader(fin);
			BufferedReader br = new BufferedReader(archivo);
			String linea = br.readLine();
			String contenido = "";
			while (linea != null) {
				contenido = contenido + linea;
				linea = br.readLine();
			}
			br.close();
			archivo.close();
			return contenido;
		} catch (IOException e) {
			
		}
		return "Error";
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		String[] informacion = consultarArchivo("loginTW").split(",");

		try {
			// For a logged-in user it shows exit and profile and hides register and login;
			// otherwise the items keep their menu-resource visibility.
			if (informacion[0].equals("OK")) {
				menu.findItem(R.id.btnsalir).setVisible(true);
				menu.findItem(R.id.btnperfil).setVisible(true);
				menu.findItem(R.id.btnregistro).setVisible(false);
				menu.findItem(R.id.btnentrar).setVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.btnregistro:

			intmenu = new Intent(ActConfirmar.this, Act_registro.class);
			startActivityForResult(intmenu, 0);
			finish();
			break;
		case R.id.btnperfil:
			intmenu = new Intent(ActConfirmar.this, Act_perfil.class);
			startActivityForResult(intmenu, 0);
			finish();
			break;
		case R.id.btnentrar:
			intmenu = new Intent(ActConfirmar.this, ActLogin.class);
			startActivityForResult(intmenu, 0);
			finish();
			break;
		case R.id.btnsalir:

			intmenu = new Intent(ActConfirmar.this, ActMenu.class);
			finish();
			try {
				String valida = consultarArchivo("loginTW");
				String[] infoinicio = valida.split(",");
				if (infoinicio[0].equals("OK")) {
					try {
						String nomarchivo = "loginTW";
						File tarjeta = Environment.getExternalStorageDirectory();
						File file = new File(tarjeta.getAbsolutePath(), nomarchivo);
						OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
						// Logging out overwrites loginTW with the text "loginTW", so its first
						// field is no longer "OK" and every login check fails from then on.
						osw.write(nomarchivo);
						osw.flush();
						osw.close();
						Toast.makeText(ActConfirmar.this, "Sesion Cerrada", Toast.LENGTH_LONG).show();
						startActivity(intmenu);
						finish();
					} catch (IOException ioe) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return true;
	}
	
}
