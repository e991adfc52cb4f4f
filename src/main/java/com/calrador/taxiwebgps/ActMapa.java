/*
 * Lets the user pick a point on a Google map under a fixed pointer image, looks up that point's
 * street address through WebServiceClient, and hands the coordinates and address to ActConfirmar.
 * The camera-change listener records the point under the pointer and resets an idle counter. A
 * one-second timer on its own thread counts idle seconds and, once the map settles on a new point,
 * runs the address lookup and posts the result back to the UI thread. Login state comes from a
 * comma-separated file on external storage whose first field is "OK" when a session exists.
 */
package com.calrador.taxiwebgps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrador.taxiwebgps.core.resourceaccess.WebServiceClient;
import com.calrador.taxiwebgps.data.WsConnection;
import com.pelsarix.taxiwebgpstaxisflorencia.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

public class ActMapa extends Activity {
	private LinearLayout layContainer = null;
	private ImageView imgPuntero = null;
	private String direccionActual = null;
	private EditText txtDireccion = null;
	private Timer timerDireccion = null;
	/**
	 * Idle ticks since the last camera change; written by the UI-thread listener and the timer
	 * thread without synchronization.
	 */
	private int segundosMapaEstatico = 0; 
	/**
	 * Map point under the pointer tip, set on every camera change; llActualDireccion is the last
	 * point whose address lookup was started.
	 */
	private LatLng llActualMapa = null;
	private LatLng llActualDireccion = null;
	private LocationListener locListener;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mapa);
		mapa();
		
		// The login file is read as one comma-separated record: field 0 "OK" marks a session and
		// field 1 is shown as the user name. A missing file yields "Error", so the name is left
		// unset.
		String[] informacion = consultarArchivo("loginTW").split(",");
		try{
		if (informacion[0].equals("OK")){
			usuario= (TextView) findViewById(R.id.Usuarioperfil);
			usuario.setText(informacion[1].toString());
		}}catch (Exception e) {e.printStackTrace();}
		
		layContainer = (LinearLayout) findViewById(R.id.layContainer);
		imgPuntero = (ImageView) findViewById(R.id.imgPuntero);
		txtDireccion = (EditText) findViewById(R.id.txtDireccionMapa);
		btnContinuar = (Button) findViewById(R.id.btnContinuarMapa);
		LayoutInflater inflater2 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childLayout = inflater2.inflate(R.layout.lay_map, (ViewGroup) findViewById(R.id.lay_map));		
        layContainer.addView(childLayout);
        btnContinuar.setOnClickListener(btnContinuar_Click);
        // The map fragment sits inside the inflated lay_map layout, so this lookup must follow
        // addView.
        gMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.lay_map)).getMap();
        if (gMap != null) {
		// The later setMapType call wins, so the map ends up in normal mode centred on FLORENCIA
		// at zoom 15.
		gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(FLORENCIA, 15));
		gMap.setMyLocationEnabled(true);
		gMap.getUiSettings().setZoomControlsEnabled(false);
		gMap.getUiSettings().setCompassEnabled(true);
		gMap.addMarker(new MarkerOptions().position(FLORENCIA).title("Florencia"));
            gMap.setOnCameraChangeListener(gMap_CameraChanged); 
            gMap.setMyLocationEnabled(true); 
            gMap.getUiSettings().setMyLocationButtonEnabled(true); 
            gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); 
        }
        // Ticks start at once and repeat every 1000 ms; onDestroy cancels this timer.
        if (timerDireccion == null) {
        	timerDireccion = new Timer();
            timerDireccion.schedule(tmrObtenerDireccion, 0, 1000);
        }
        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		   Criteria req = new Criteria();
		   req.setAccuracy(Criteria.ACCURACY_FINE);
		   req.setAltitudeRequired(true);

		   // When GPS is off, the negative button (labelled OK) only closes the dialog, and the
		   // positive button (labelled cancel) leaves for ActMenu.
		   if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		      Toast.makeText(this, "Active el GPS para una mejor precision", Toast.LENGTH_SHORT).show();
		      new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Desea continuar sin GPS")			
			.setNegativeButton(android.R.string.ok, null)
			.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			   public void onClick(DialogInterface dialog, int arg1) {

			      Intent nuevaAtivity=new Intent(ActMapa.this,ActMenu.class);
				  startActivity(nuevaAtivity);
			      finish(); 

	       } }).show();



	    }

	    // Lifting all thread checks lets the continue button's WsConnection call do network work
	    // on the main thread.
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
	    .permitAll().build();
	StrictMode.setThreadPolicy(policy); 
   }
	
	GoogleMap gMap = null;

	private final LatLng FLORENCIA = new LatLng(1.6166695, -75.6105616);
	TextView usuario = null; 
	Intent i = null;  

	
	public void moveCamera(View view) {

		gMap.moveCamera(CameraUpdateFactory.newLatLng(FLORENCIA));

	}

	/**
	 * Zooms to 15 on the current fix, and does nothing while no fix is known.
	 */
	public void animateCamera(View view) {
		if (gMap.getMyLocation() != null) {
			gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gMap.getMyLocation().getLatitude(), gMap.getMyLocation().getLongitude()), 15));
			}
	}

	/**
	 * Drops a marker on the camera target, the centre of the visible map.
	 */
	public void addMarker(View view) {
		gMap.addMarker(new MarkerOptions().position(new LatLng(gMap .getCameraPosition().target.latitude, gMap.getCameraPosition().target.longitude)));
	}


	public void onMapClick(LatLng puntoPulsado) {
		// Hue 60 gives a yellow default marker.
		gMap.addMarker(new MarkerOptions().position(puntoPulsado).icon(BitmapDescriptorFactory.defaultMarker(60)));

	}

	private void onProviderDisabled(String gpsProvider) {

	}

	// Centers the map on the user's location after a short delay.
	protected void mapa(){
	    // The sleep runs on a background thread so onCreate is not blocked. gMap is assigned later
	    // in onCreate and is read only when the runnable runs, 4000 ms on.
	    Thread t = new Thread() {

	        public void run() {
	            try {
	                sleep(4000);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            mHandler.post(ejecutaraccionmapa);
	        }
	    };
	    t.start();
	}

	/**
	 * Created during construction on the main thread, so posted runnables run on the UI thread.
	 */
	Handler mHandler = new Handler();

   Runnable ejecutaraccionmapa = new Runnable() {

	       public void run() {
		   try{
		// Any exception, such as having no location fix yet, is caught and printed, and the camera
		// stays where it was; otherwise it zooms to 19.
		gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gMap.getMyLocation().getLatitude(), gMap.getMyLocation().getLongitude()), 19));
	
		if (gMap.getMyLocation() != null) {
		gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gMap.getMyLocation().getLatitude(), gMap.getMyLocation().getLongitude()), 19));
		}else{gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gMap.getMyLocation().getLatitude(), gMap.getMyLocation().getLongitude()), 19));}
	       }catch(Exception n){n.printStackTrace();}
	   }};

	   // Looks up the address once the map has stayed still for a few seconds.
	   TimerTask tmrObtenerDireccion = new TimerTask() {		
		   @Override
		   public void run() {
			   // After a camera change the counter restarts at 0, so the third tick (about 3 s of
			   // stillness) reaches 3 > 2 and triggers the lookup.
			   segundosMapaEstatico++;
			   if (segundosMapaEstatico > 2 && 
				   	   llActualMapa != llActualDireccion) {
				   runOnUiThread(new Runnable(){
					   @Override
					   public void run() {
						   btnContinuar.setText("Buscando direcci\u00f3n...");
					   }
				   });
				   // Marked before the call, so a failed lookup is not retried until the camera
				   // moves again.
				   llActualDireccion = llActualMapa;
				   try {
				   		// This blocking call runs on the timer thread; only the UI updates go
				   		// through runOnUiThread.
				   		direccionActual = WebServiceClient.GetDireccion(llActualMapa.latitude, llActualMapa.longitude);
				   		runOnUiThread(runSetDireccion);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						Error("Error de red");
					} catch (UnknownHostException e) {
						e.printStackTrace();
						Error("Error de red");
					} catch (IOException e) {
						e.printStackTrace();
						Error("Ubicaci\u00f3n inv\u00e1lida, por favor indique un lugar m\u00e1s especifico.");
					}
					catch (StringIndexOutOfBoundsException e) {
						e.printStackTrace();
						Error("Ubicaci\u00f3n inv\u00e1lida, por favor indique un lugar m\u00e1s especifico.");
					}
			   }
		   }
	   };


	   GoogleMap.OnCameraChangeListener gMap_CameraChanged = new GoogleMap.OnCameraChangeListener() { 

		   @Override  
		   public void onCameraChange(CameraPosition cameraPosition) { 
			   // The tip of the pointer image is its bottom center.
			   int top = imgPuntero.getTop() + imgPuntero.getHeight(); 
			   int left = imgPuntero.getLeft() + imgPuntero.getWidth()/2;
       	
			   Point pImgPuntero = new Point(left, top);
			   // Any movement restarts the idle count and disables the button until a new address
			   // arrives.
			   segundosMapaEstatico = 0; 
			   llActualMapa = gMap.getProjection().fromScreenLocation(pImgPuntero); 
			   btnContinuar.setText("...");
			   btnContinuar.setEnabled(false);
		   }

	};
	
	
	private Button btnContinuar = null;
	private Intent intConfirmar = null;
	private Intent intmenu = null;
	View.OnClickListener btnContinuar_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// intConfirmar is created only on the first click, so later clicks do nothing.
			if (intConfirmar == null) {
				intConfirmar = new Intent(ActMapa.this, ActConfirmar.class);
				intConfirmar.putExtra("LatLng", llActualMapa);
				intConfirmar.putExtra("Direccion", direccionActual);
				// If the file lacks "OK", the latitud and longitud extras and the insert are
				// skipped. If it has fewer than six fields, reading field 5 throws, the outer
				// catch takes it and they are also skipped; the screen opens in both cases.
				String[] informacion = consultarArchivo("loginTW").split(",");
				try{
				if (informacion[0].equals("OK")){
					Date fecha = new Date();
					// Day/month/year hours:minutes:seconds, with month moved from 0-based, year
					// from its 1900 offset, and no zero padding.
					String fechactual =(fecha.getDate()+"/"+(fecha.getMonth()+1)+"/"+(fecha.getYear()+1900)+" "+fecha.getHours()+":"+fecha.getMinutes()+":"+fecha.getSeconds());
						double sDireccionLatitud = llActualMapa.latitude;    
				       	double sDireccionLongitud = llActualMapa.longitude;
				       	String latitud=Double.toString(sDireccionLatitud);
				       	String longitud=Double.toString(sDireccionLongitud);
				       	String idconsulta=informacion[5];
				       	// Only the extras are shortened; the web call gets the full strings.
				       	// Example: a latitude string of 18 characters such as "1.6166695123456789"
				       	// is cut to "1.6166695123456".
				       	if(latitud.length()>16 && longitud.length()>9)	{
				       		intConfirmar.putExtra("latitud",latitud.substring(0, 15));  
				       		intConfirmar.putExtra("longitud",longitud.substring(0, Math.min(15, longitud.length())));
			        	}else{
			        		intConfirmar.putExtra("latitud",latitud);  
			        		intConfirmar.putExtra("longitud",longitud);
			        	}
				       	try {

				    		WsConnection webConexion = new WsConnection();
				    		// Failures here are printed and ignored, so the confirmation screen
				    		// still opens.
				    		webConexion.InvokePrimitiveMethod4Parametro("insertarlatlog", "IDConsulta_CZG",idconsulta, "FechaSolicitud_CZG",fechactual, "Latitud_CZG",latitud, "Longitud_CZG",longitud);
				    			

				    	} catch (Exception e) {
				    		e.printStackTrace();

				    	}
			        	
						
				}}catch (Exception e) {e.printStackTrace();}
				
				
				startActivityForResult(intConfirmar, 0);
				finish();
				
			}
			
		}
	};
	
	Runnable runSetDireccion = new Runnable() {
		@Override
		public void run() {
			// Runs on the UI thread after a successful lookup; the only place the button is
			// re-enabled.
			btnContinuar.setText("Continuar...");
			btnContinuar.setEnabled(true);
			txtDireccion.setText(direccionActual);
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bln = false; 

		// Back goes to ActMenu and closes this screen instead of the default back handling; other
		// keys fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {                

			Intent nuevaAtivity=new Intent(this,ActMenu.class);
			startActivity(nuevaAtivity);
			finish(); 

			bln = true;
		} else
		{bln = super.onKeyDown(keyCode, event);}

		return bln;

	}
	
	/**
	 * Leaves the button disabled until a later lookup succeeds, which needs the camera to move
	 * first.
	 */
	private void Error(final String mensaje) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnContinuar.setText("Hay problemas");
				btnContinuar.setEnabled(false);
				Notify.Show(ActMapa.this, mensaje);
			}
		});
	}

	
	/**
	 * Reads the named file from the external storage root and joins its lines with no separator.
	 * Any IOException, including a missing file, returns "Error", which callers see as no session.
	 */
	protected String consultarArchivo(String InfoArchivo) {
		try {
		    
			
			File tarjeta = Environment.getExternalStorageDirectory();    
			File file = new File(tarjeta.getAbsolutePath(), InfoArchivo);
			FileInputStream fin = new FileInputStream(file);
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
			
			} catch (IOException e) {

				return "Error";

			}
		
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// With a session, logout and profile are shown and register and login hidden; otherwise
		// the menu keeps its XML defaults.
		String[] informacion = consultarArchivo("loginTW").split(",");
		try{
		if (informacion[0].equals("OK")){
				menu.findItem(R.id.btnsalir).setVisible(true);
				menu.findItem(R.id.btnperfil).setVisible(true);
				menu.findItem(R.id.btnregistro).setVisible(false);
				menu.findItem(R.id.btnentrar).setVisible(false);
		    }
		}catch (Exception e) {e.printStackTrace();}
		
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.act_mapa, menu);
		return true;
	}
	
	@Override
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
			
			
		// Logout overwrites the login file with its own name, so field 0 is no longer "OK". If
		// writing fails the exception is swallowed and the screen stays open.
		case R.id.btnsalir:
			intmenu = new Intent(this, ActMenu.class);
			try
			{		
				String nomarchivo = "loginTW";    
				File tarjeta = Environment.getExternalStorageDirectory();    
				File file = new File(tarjeta.getAbsolutePath(), nomarchivo);
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
				osw.write(nomarchivo);
				osw.flush();
				osw.close();
				Toast.makeText(this, "Sesion Cerrada", Toast.LENGTH_LONG).show();
				startActivity(intmenu);
		        finish();
		      } catch (IOException e) {}
			
			
		break;
			
			
			
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks so no lookup runs after the activity is gone.
		timerDireccion.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a child started with request code 0 is passed up, and this screen
		// closes too.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}


}
