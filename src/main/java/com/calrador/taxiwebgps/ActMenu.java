/*
 * Shows the user's current taxi services, fetched from a SOAP web service through WsConnection,
 * and polls their status every 15 seconds. From this screen the user can cancel or confirm a
 * service, place a phone call, request a new taxi, or log out. The login record is a
 * comma-separated text file named "loginTW" on external storage: field 0 equal to "OK" marks a
 * session, field 1 is the shown name and field 2 is sent as the phone parameter. onCreate starts
 * the polling chain and fills the list. Each round of serviciosm then posts ejecutaraccion to the
 * UI thread, which reports the time, reloads the list through cargelistas and schedules the next
 * round.
 */
package com.calrador.taxiwebgps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrador.taxiwebgps.data.WsConnection;
import com.calrador.taxiwebgps.view.MsgBox;
import com.pelsarix.taxiwebgpstaxisflorencia.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class ActMenu extends Activity {

	/** Variabels **/
	private Intent intPedirTaxi = null;
	private Intent intmenu = null;
	private TextView lblSinConexion = null;
	Button btnregistrarsemenu = null;
	Button btnSALIR = null;
	/**
	 * Incremented on every cargelistas call.
	 */
	int cont = 0;
	/**
	 * Set to 1 once the confirm dialog has been shown, so getView offers it at most once per
	 * instance of this activity.
	 */
	int contcargadelistas = 0;
	TextView usuario = null;
	boolean variable = false;
	Intent callIntent;

	ListView listaS;
	Button makeCall;
	/**
	 * Array of nulls whose length sets the adapter's row count; row text comes from ArrayServicios
	 * instead.
	 */
	servicios[] datos = null;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * One comma-joined record per service as built by Consultarservicio; replaced on each reload
	 * and null if the query failed.
	 */
	String[] ArrayServicios;

	/**
	 * Schedules one polling round: a new thread sleeps 15 seconds, then hands ejecutaraccion to
	 * the UI thread, which calls this again, forming a single chain.
	 */
	protected void serviciosm() {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					sleep(15000);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posting through the handler is needed because cargelistas touches views, which
				// must happen on the UI thread.
				mHandler.post(ejecutaraccion);
			}
		};
		t.start();
	}

	Runnable ejecutaraccion = new Runnable() {
		// Metodo ejecutar que utilizaremos cada cierto tiempo para verificar
		// los servicios //
		@Override
		public void run() {
			// Ends the chain once the activity is finishing; without this check queries would
			// continue after leaving the screen.
			if (isFinishing()) {
				return;
			}

			String archivoinformacion = consultarArchivo("loginTW");
			// If the file read failed, the text is "Error" and informacion has one element, so the
			// index below throws and the catch still reschedules.
			String[] informacion = archivoinformacion.split(",");
			Date fecha = new Date();
			// Date.getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900; no
			// field is zero-padded.
			String textfecha = fecha.getDate() + "/" + (fecha.getMonth() + 1)
					+ "/" + (fecha.getYear() + 1900) + " " + fecha.getHours()
					+ ":" + fecha.getMinutes() + ":" + fecha.getSeconds();
			try {
				WsConnection con = new WsConnection();
				String stado = con.InvokePrimitiveMethod2Parametro(
						"EstadoServicio", "HoraReporte", textfecha, "Celular",
						informacion[2]);
				// Both branches reload and reschedule, so any non-null reply gives the same
				// result; a null reply throws on equals and the catch reschedules without
				// reloading.
				if (stado.equals("Ok")) {
					// metodo para cargar la lista de servicios
					cargelistas();
					serviciosm();
				} else {
					cargelistas();
					serviciosm();
				}

			} catch (Exception e) {
				e.printStackTrace();
				serviciosm();
			}
		}
	};

	/**
	 * Re-queries the services and binds a new adapter so every row is rebuilt. The phone lookup
	 * below sits outside the try, so a login file with fewer than three fields makes this method
	 * throw to its caller.
	 */
	public void cargelistas() {

		ArrayServicios = Consultarservicio(consultarArchivo("loginTW").split(
				",")[2]);

		try {
			// A null result from Consultarservicio throws here, and the list keeps its previous
			// adapter.
			int c = ArrayServicios.length;
			datos = new servicios[c];

			listaS = (ListView) findViewById(R.id.listServicio);
			Adaptertitulos adapterLS = new Adaptertitulos(this);
			listaS.setAdapter(adapterLS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cont++;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_menu);

		// permitAll lets the network calls made from onCreate and from handler posts run on the
		// main thread instead of failing with NetworkOnMainThreadException.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		try {

			// Starts the polling chain first; its first round fires 15 seconds after the list
			// below is loaded.
			serviciosm();

			ArrayServicios = Consultarservicio(consultarArchivo("loginTW")
					.split(",")[2]);

			int c = ArrayServicios.length;
			datos = new servicios[c];

			listaS = (ListView) findViewById(R.id.listServicio);
			Adaptertitulos adapterLS = new Adaptertitulos(this);
			listaS.setAdapter(adapterLS);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// If the first try failed before listaS was found, this throws and is caught below,
			// leaving the list without click handling.
			listaS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						final int position, long arg3) {

					new AlertDialog.Builder(ActMenu.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("Desea Cancelar el servicio")
							.setMessage("Estás seguro?")
							.setNegativeButton(android.R.string.cancel, null)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// position indexes ArrayServicios as it stands when OK
											// is pressed; field 0 is the service id.
											String SERVICIOS = ArrayServicios[position]
													.toString();
											String[] varSeparadas = SERVICIOS
													.split(",");
											String archivoinformacion = consultarArchivo("loginTW");
											String[] informacion = archivoinformacion
													.split(",");

											try {
												// The list is not reloaded here, so the change shows
												// on the next polling round; the catch reloads when
												// the login fields can't be read.
												cancelarservicio(
														varSeparadas[0],
														informacion[2]);
											} catch (Exception e) {
												cargelistas();
												e.printStackTrace();
											}
										}
									}).show();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		makeCall = (Button) findViewById(R.id.llamar);
		makeCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				call();
			}
		});

		lblSinConexion = (TextView) findViewById(R.id.lblSinConexion);

		usuario = (TextView) findViewById(R.id.Usuarioperfil);
		try {
			String archivoinformacion = consultarArchivo("loginTW");
			String[] informacion = archivoinformacion.split(",");
			// "OK" in field 0 means a session is open, and field 1 holds the display name.
			if (informacion[0].equals("OK")) {
				usuario.setText(informacion[1].toString());
			}

			else {
				usuario = (TextView) findViewById(R.id.Usuarioperfil);
				usuario.setText("Bienvenido");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** declaring buttons **/
		Button btnSolicitarTaxi = (Button) findViewById(R.id.btnSolicitarTaxiMenu);
		btnSolicitarTaxi.setOnClickListener(btnSolicitarTaxi_Click);

	}

	/**
	 * Returns false only for the reply "Fail" or an exception; any other reply counts as success.
	 */
	public boolean cancelarservicio(String idservicio, String Celular) {
		try {
			WsConnection con = new WsConnection();
			String stado = con.InvokePrimitiveMethod2Parametro(
					"ServicioCancelado", "idServicio", idservicio, "Celular",
					Celular);
			if (stado.equals("Fail")) {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns false for the reply "False", after a toast saying no vehicle is assigned, or on an
	 * exception; any other reply counts as success.
	 */
	public boolean confirmarservicio(String idservicio, String Celular) {
		try {
			WsConnection con = new WsConnection();
			String stado = con.InvokePrimitiveMethod2Parametro(
					"ServicioConfirmado", "idServicio", idservicio, "Celular",
					Celular);
			if (stado.equals("False")) {
				Toast.makeText(getApplicationContext(), "No hay Movil asignado",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Opens ActMapa, forwarding the login extras this activity was started with, then closes the
	 * menu.
	 */
	View.OnClickListener btnSolicitarTaxi_Click = new View.OnClickListener() {
		// button btnSolicitarTaxi_Click
		public void onClick(View arg0) {
			intPedirTaxi = new Intent(ActMenu.this, ActMapa.class);
			try {

				Bundle bun = getIntent().getExtras();
				// Without extras, bun is null and this throws; the catch lets the map open without
				// login extras.
				if (bun.getString("vallog").equals("OK")) {
					String vaLogin1 = bun.getString("vallog");
					String usuarioL = bun.getString("usuarioLOG");
					intPedirTaxi.putExtra("vallog", vaLogin1);
					intPedirTaxi.putExtra("usuarioLOG", usuarioL);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				startActivityForResult(intPedirTaxi, 0);
				// Finishing keeps the menu off the back stack once the map opens.
				finish();
			}

			catch (Exception e) {
				e.printStackTrace();
				MsgBox.Show("Problemas al cargar la lista de servicios",
						ActMenu.this);
			}
		}
	};

	/**
	 * ACTION_CALL dials at once rather than opening the dialer, which Android allows only with the
	 * CALL_PHONE permission.
	 */
	private void call() {
		try {
			callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:5550000000"));
			startActivity(callIntent);
			finish();

		} catch (ActivityNotFoundException activityException) {
			Log.e("dialing-example", "Call failed", activityException);
		}

	}

	/**
	 * Reads each SOAP child by property name and joins the fields with commas in a fixed order: 0
	 * id, 1 address, 2 status, 3 plate, 4 name, 5 entry time, 6 hint, 7 availability. getView and
	 * the cancel handler index the fields in that order, and a comma inside any value would shift
	 * the fields after it. Any failure, including a missing property, returns null.
	 */
	public String[] Consultarservicio(String Celular) {

		String InfServicio = null;

		try {
			WsConnection con = new WsConnection();
			SoapObject resultadoservicio = con
					.InvokeObjectMethod1Parametro("Consultarservicio",
							"celular", Celular);

			String[] listaservicios = new String[resultadoservicio.getPropertyCount()];

			// Obtenemos el numero de registros
			int registros = resultadoservicio.getPropertyCount();

			// Si hay registros avanzamos
			for (int i = 0; i < registros; i++) {
				// Obtenemos cada servicio, deben tener el mismo nombre del
				// Servicio web
				SoapObject cb = (SoapObject) resultadoservicio.getProperty(i);

				// Empty SOAP values print as "anyType{}", which getView replaces for the plate and
				// hint fields.
				String idServCW = cb.getProperty("ID_ServCW").toString();
				String direccion = cb.getProperty("Direccion").toString();
				String estadoservicio = cb.getProperty("EstadoServicio")
						.toString();
				String placa = cb.getProperty("Placa").toString();
				String nombre = cb.getProperty("Nombre").toString();
				String horaentrada = cb.getProperty("HoraEntrada").toString();
				String pista = cb.getProperty("Pista").toString();
				String disponibilidad = cb.getProperty("Disponibilidad")
						.toString();

				InfServicio = idServCW + "," + direccion + ","
						+ estadoservicio + "," + placa + "," + nombre + ","
						+ horaentrada + "," + pista + "," + disponibilidad;

				listaservicios[i] = InfServicio;

			}

			return listaservicios;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * The row count comes from datos and each row's text from ArrayServicios[posicion], so the two
	 * arrays must have the same length.
	 */
	class Adaptertitulos extends ArrayAdapter<servicios> {
		Activity context;

		public Adaptertitulos(Activity context) {
			super(context, R.layout.li_servicio, datos);
			this.context = context;
		}

		@Override
		public View getView(int posicion, View convertView, ViewGroup parent) {

			LayoutInflater inflater = context.getLayoutInflater();
			// A fresh row is inflated on every call; convertView is not reused.
			View item = inflater.inflate(R.layout.li_servicio, null);

			final TextView lblIdSerLi = (TextView) item
					.findViewById(R.id.lblIdservicio);

			final TextView lblDireccionLi = (TextView) item
					.findViewById(R.id.lblDireccionLi);
			final TextView lblEstadoLi = (TextView) item
					.findViewById(R.id.lblEstadoLi);
			final TextView lblPlacaLi = (TextView) item
					.findViewById(R.id.lblPlacaLi);
			final TextView lblNombrePasajeroLi = (TextView) item
					.findViewById(R.id.lblNombrePasajeroLi);
			final TextView lblFecha_ServicioLi = (TextView) item
					.findViewById(R.id.lblFechaServicioLi);
			final TextView lblPistaServicioLi = (TextView) item
					.findViewById(R.id.lblPistaServicioLi);

			try {

				int a = ArrayServicios.length;

				// Every pass reads the same row, posicion, so later passes set the same labels
				// again; the confirm dialog appears on the first pass at most.
				for (int i = 0; i < a; i++) {
					String SERVICIOS = ArrayServicios[posicion].toString();
					String[] varSeparadas = SERVICIOS.split(",");

					final String ArrIdservicio = varSeparadas[0];
					final String ArrDireccion = varSeparadas[1];
					final String Arrbuscar = varSeparadas[2];
					String Arrplaca = varSeparadas[3];
					final String Arrusuario = varSeparadas[4];
					final String Arrfecha = varSeparadas[5];
					String Arrpista = varSeparadas[6];
					final String ArrDisponibilidad = varSeparadas[7];
					String estado = "Buscando";
					// Rows with status "4" are returned as inflated, with no text set.
					if (!varSeparadas[2].equals("4")) {
						// Status "0" or "1" means waiting, "2" searching and "3" on the way; other
						// codes keep "Buscando". For status "2" with availability "False", the
						// text becomes "Buscando Movil" and then "No hay movil".
						if (Arrbuscar.equals("0") || Arrbuscar.equals("1")) {
							estado = "En espera del servicio";
							lblIdSerLi.setText(ArrIdservicio);
						} else {

							if (Arrbuscar.equals("2")) {
								estado = "Buscando Movil";
								lblIdSerLi.setText(ArrIdservicio);

							}

							// The non-short-circuit & evaluates all three plain booleans, so the
							// result matches &&.
							if (ArrDisponibilidad.equals("True")
									& Arrbuscar.equals("2")
									& contcargadelistas == 0) {
								new AlertDialog.Builder(ActMenu.this)
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setTitle("Desea Confirmar el Servicio")
										.setNegativeButton(
												android.R.string.cancel, null)
										.setPositiveButton(android.R.string.ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														try {
															String archivoinformacion = consultarArchivo("loginTW");
															String[] informacion = archivoinformacion
																	.split(",");
															confirmarservicio(
																	ArrIdservicio,
																	informacion[2]);
															// Takes the characters at index 8 and 9 of the phone
															// field; a value shorter than 10 characters throws,
															// and the catch leaves the label unchanged.
															String codigo = informacion[2]
																	.substring(8,
																			10);
															lblIdSerLi
																	.setText(codigo);

														} catch (Exception e) {
															e.printStackTrace();
														}

													}
												}).show();
								contcargadelistas = 1;

							}

							if (ArrDisponibilidad.equals("False")) {
								estado = "No hay movil";

							}

							if (Arrbuscar.equals("3")) {
								estado = "Movil en camino";
								String archivoinformacion = consultarArchivo("loginTW");
								String[] informacion = archivoinformacion
										.split(",");
								// Runs on the UI thread every time a status "3" row is drawn, and
								// on every loop pass, sending a confirm request each time. If the
								// phone field is too short, substring throws to the outer catch
								// and the row's remaining labels stay empty.
								confirmarservicio(ArrIdservicio, informacion[2]);
								String codigo = informacion[2].substring(8, 10);
								lblIdSerLi.setText(codigo);
							}
						}

						lblDireccionLi.setText(ArrDireccion);
						lblEstadoLi.setText(estado);

						if (Arrplaca.equals("anyType{}")) {
							Arrplaca = "Placa de Movil";

						}
						lblPlacaLi.setText(Arrplaca);

						lblNombrePasajeroLi.setText(Arrusuario);
						lblFecha_ServicioLi.setText(Arrfecha);

						if (Arrpista.equals("anyType{}")) {
							Arrpista = "No tiene Pista";

						}
						lblPistaServicioLi.setText(Arrpista);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return (item);

		}

	}

	/**
	 * Returns true when the file opens for reading; a missing file raises FileNotFoundException,
	 * an IOException, and gives false.
	 */
	protected boolean existeArchivo(String NombreArchivo) {

		File tarjeta = Environment.getExternalStorageDirectory();

		File file = new File(tarjeta.getAbsolutePath(), NombreArchivo);

		try {
			FileInputStream fin = new FileInputStream(file);
			fin.close();
			return true;
		} catch (IOException ex) {
			return false;
		}

	}

	// MÉTODO PARA CONSULTAR ARCHIVO
	// ESTE MÉTODO RETORNA UN STRING CON EL CONTENIDO DEL ARCHIVO, SI OCURRE UN
	// ERROR RETORNA "Error"

	protected String consultarArchivo(String InfoArchivo) {

		// Joins the lines without separators, so lines "OK,x" and ",y" become "OK,x,y". On any
		// IOException it returns "Error", which splits into a single field.
		File tarjeta = Environment.getExternalStorageDirectory();

		File file = new File(tarjeta.getAbsolutePath(), InfoArchivo);

		FileInputStream fin;

		try {
			fin = new FileInputStream(file);

			InputStreamReader archivo = new InputStreamReader(fin);

			BufferedReader br = new BufferedReader(archivo);

			String linea = br.readLine();
			String todo = "";
			while (linea != null) {
				todo = todo + linea;
				linea = br.readLine();
			}
			br.close();
			archivo.close();

			return todo;

		} catch (IOException ex) {
			String error = "Error";
			return error;
		}

	}

	// Tecla back: pide confirmacion antes de cerrar la Activity
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and closes the activity only after confirmation; all other keys go to
		// the default handling.
		boolean isHandled;

		// Back
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Salir").setMessage("Estás seguro?")
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
			isHandled = true;
		} else {

			// No se manejo el evento
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflar el Menu; esto agrega elementos a la acción de la barra si está
		// presente.
		getMenuInflater().inflate(R.menu.act_menu, menu);
		return true;
	}

	/**
	 * Runs before each display of the menu, so the file is re-read every time; visibility changes
	 * only for an open session, otherwise the menu resource's defaults stand.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		String archivoinformacion = consultarArchivo("loginTW");
		String[] informacion = archivoinformacion.split(",");

		try {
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

	/**
	 * Each navigation item starts its screen and finishes this one; logout also restarts this
	 * activity.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btnregistro:
			intmenu = new Intent(this, Act_registro.class);
			startActivityForResult(intmenu, 0);
			finish();
			break;
		case R.id.btnperfil:
			intmenu = new Intent(this, Act_perfil.class);
			startActivityForResult(intmenu, 0);
			finish();
			break;
		case R.id.btnentrar:
			intmenu = new Intent(this, ActLogin.class);
			startActivityForResult(intmenu, 0);
			finish();
			break;

		case R.id.btnsalir:

			// Prepared here so the logout branch can restart this screen in its logged-out state.
			intmenu = new Intent(this, ActMenu.class);

			finish();

			try {
				String archivoinformacion = consultarArchivo("loginTW");
				String[] informacion = archivoinformacion.split(",");
				if (informacion[0].equals("OK")) {

					try {
						String nome = "loginTW";
						File tarjeta = Environment.getExternalStorageDirectory();

						File file = new File(tarjeta.getAbsolutePath(), nome);

						// Overwrites the login record with the text "loginTW", which splits into
						// one field that is not "OK", so every session check then sees no login.
						OutputStreamWriter osw = new OutputStreamWriter(
								new FileOutputStream(file));
						osw.write(nome);
						osw.flush();
						osw.close();

						usuario = (TextView) findViewById(R.id.Usuarioperfil);
						usuario.setText("Bienvenido");
						Toast.makeText(ActMenu.this, "Sesion Cerrada",
								Toast.LENGTH_LONG).show();
						startActivity(intmenu);
						finish();
					} catch (IOException ioe) {

					}

					// Runs whether or not the write succeeded.
					usuario = (TextView) findViewById(R.id.Usuarioperfil);
					usuario.setText("bienvenido");

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}

		return true;
	}
}
