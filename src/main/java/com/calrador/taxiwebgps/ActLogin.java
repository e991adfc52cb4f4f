/*
 * Logs the user in against the web service and saves the session on external storage for the other
 * screens. On success it writes "loginTW" as "OK", the server reply's fields 1 to 4, then the
 * Wi-Fi MAC address, so readers see the name at field 1, the phone at field 2 and the MAC address
 * at field 5. It also empties "D_Favoritas" and opens the map; a "Fail" reply or an email rejected
 * by the regex only shows a message.
 */
package com.calrador.taxiwebgps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrador.taxiwebgps.data.WsConnection;
import com.calrador.taxiwebgps.view.MsgBox;
import com.pelsarix.taxiwebgpstaxisflorencia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class ActLogin extends Activity {
	
	EditText logincorreo = null;
	EditText logincontrasena = null;
	private Intent intent = null;
	
	
	
	
View.OnClickListener btnlogin_Click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			logincorreo = (EditText) findViewById(R.id.txtcorreologin);
			String CorreoLogin = logincorreo.getText().toString();
			logincontrasena = (EditText) findViewById(R.id.txtcontrasenalogin);
			String ContrasenaLogin = logincontrasena.getText().toString();
			//Validaciones
			try {
				if (logincorreo.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+") && logincorreo.length()>0) {
					//Metodo consultar usuario
					WsConnection ws = new WsConnection();
					String Resultadologin = ws.InvokePrimitiveMethod2Parametro("ConsultarUsuario", "Email", CorreoLogin, "Contrasena", ContrasenaLogin);	
					
					if (Resultadologin.equals("Fail")){
						MsgBox.Show("Usuario o contraseña invalidas", ActLogin.this);
					} else {
						// Element 0 of the reply is skipped; elements 1 to 4 are copied, so a
						// reply with fewer than five fields throws and is caught below.
						String[] usuario = Resultadologin.split(",");
						finish();
						WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				        WifiInfo info = manager.getConnectionInfo();
				        String address = info.getMacAddress();
						String nomarchivo = "loginTW";
						File tarjeta = Environment.getExternalStorageDirectory();
						File file = new File(tarjeta.getAbsolutePath(), nomarchivo);
						OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
						osw.write("OK"+","+usuario[1]+","+usuario[2]+","+usuario[3]+","+usuario[4]+","+address);
						osw.flush();
						osw.close();
						// Se vacía el archivo de direcciones favoritas
						String DirFavoritas = "D_Favoritas";
						File filedir = new File(tarjeta.getAbsolutePath(), DirFavoritas);
						// Emptying the favourites file makes ActConfirmar's next save take its
						// single-element branch and start a new file under this device.
						OutputStreamWriter oswdf = new OutputStreamWriter(new FileOutputStream(filedir));
						oswdf.write("");
						oswdf.flush();
						oswdf.close();
						Toast.makeText(ActLogin.this, "Los datos fueron grabados correctamente", Toast.LENGTH_SHORT).show();
				         
						intent = new Intent(ActLogin.this, ActMapa.class);
						startActivity(intent);
						finish();
					}
		   	     		   		    	
			} else{
				MsgBox.Show("Valide su Correo", ActLogin.this);
			}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_login);
		final Button btnLogin = (Button)findViewById(R.id.btnlogin);
        // Lets ConsultarUsuario run on the main thread from the click handler.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        btnLogin.setOnClickListener(btnlogin_Click);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.act_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
