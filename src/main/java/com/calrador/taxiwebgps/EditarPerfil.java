/*
 * Lets a logged-in user change name, phone and email. onCreate fills three fields from the
 * comma-separated session record. The save listener validates them and calls the ActualizarUsuario
 * web method; only on an Ok reply does it rewrite the loginTW file and return to Act_perfil. The
 * informacion array links both steps.
 */
package com.calrador.taxiwebgps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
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

public class EditarPerfil extends Activity {

	EditText txtnombre = null;
	EditText txtcelular = null;
	EditText txtcorreo = null;
	String[] informacion = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_editarperfil);

		// Permits network use on the UI thread, so the default thread policy does not reject the
		// synchronous SOAP call made in the click handler.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		txtnombre = (EditText) findViewById(R.id.txtNombre);
		txtcelular = (EditText) findViewById(R.id.txtCelular);
		txtcorreo = (EditText) findViewById(R.id.txtCorreo);

		//Datos del usuario que inicio sesion
		informacion = Act_perfil.consultarArchivo("loginTW").split(",");
		// A record with too few fields throws at the first missing index, leaving that box and the
		// later ones empty; a guest session's single value leaves all three empty.
		try {
			txtnombre.setText(informacion[1]);
			txtcelular.setText(informacion[2]);
			txtcorreo.setText(informacion[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Button btnGuardar = (Button) findViewById(R.id.btnGuardar);
		btnGuardar.setOnClickListener(btnguardar_Click);
	}

	View.OnClickListener btnguardar_Click = new View.OnClickListener() {

		public void onClick(View v) {
			String nombre = txtnombre.getText().toString();
			String celular = txtcelular.getText().toString();
			String correo = txtcorreo.getText().toString();

			if (nombre.equals("") || celular.equals("") || correo.equals("")) {
				Toast.makeText(EditarPerfil.this, "Ingrese todo los campos", Toast.LENGTH_SHORT).show();
			} else if (celular.trim().length() != 10) {
				MsgBox.Show("Valide numero de Celular", EditarPerfil.this);
			} else if (!correo.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+") && !correo.matches("[a-zA-Z0-9._-]+@[a-z]+\\.[a-z]+\\.[a-z]")) {
				MsgBox.Show("Valide su Correo", EditarPerfil.this);
			} else {
				try {
					WsConnection ws = new WsConnection();
					// EmailActual carries the stored address, so the server can find the account
					// even when the email itself is being changed.
					String resultado = ws.InvokePrimitiveMethod4Parametro("ActualizarUsuario",
							"EmailActual", informacion[3],
							"NombreApellidos", nombre,
							"Celular", celular,
							"Email", correo);
					if (resultado.equals("Ok")) {
						// Se guardan los nuevos datos conservando los demas campos de loginTW
						informacion[1] = nombre;
						informacion[2] = celular;
						informacion[3] = correo;
						File tarjeta = Environment.getExternalStorageDirectory();
						File file = new File(tarjeta.getAbsolutePath(), "loginTW");
						OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
						// The file is rewritten before Act_perfil starts so that screen shows the
						// new values; the first field and those after the email keep their old
						// values.
						osw.write(TextUtils.join(",", informacion));
						osw.flush();
						osw.close();
						startActivity(new Intent(EditarPerfil.this, Act_perfil.class));
						finish();
					} else {
						MsgBox.Show("Problemas al actualizar el perfil", EditarPerfil.this);
					}
				} catch (Exception e) {
					// A network or file error is only printed: no message appears and the screen
					// stays open.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and always leads to Act_perfil rather than to whatever screen was
		// below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, Act_perfil.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
