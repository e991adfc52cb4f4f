/*
 * Registration screen that collects name, phone, email and password, validates them locally, and
 * submits them to the "RegistroUsuario" web-service method. When the stored login file shows no
 * session, it also offers a button that leads to login. A reply of exactly "Ok" sends the user to
 * ActLogin and closes this screen. Any other reply, or a failed check, shows a message box and
 * keeps the screen open.
 */
package com.calrador.taxiwebgps;

import android.app.Activity;
import android.content.Intent;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Act_registro extends Activity {
    
	EditText txtcelular=null;
    EditText txtnombre=null;
    EditText txtcontrasena=null;
    EditText txtcorreo=null;
    private Intent intregistro = null;
    private Button btniniciosesion = null; 

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_registro);
        
        // Lifts the StrictMode restrictions for this thread, so blocking calls made from the UI
        // thread, such as the one in the register click handler, are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);        
		
		//BOTON REGISTRO
	    Button btnRegistro = (Button) findViewById(R.id.enviar);
	    btnRegistro.setOnClickListener(btnregistro_Click);
	    
	    
	    String archivo ="loginTW";
        
        String []informacion=this.consultarArchivo(archivo).split(",");
		        		try{
		        		// These three values mean there is no session: "Error" from a missing
		        		// file, an empty file, or "loginTW", which the profile screen writes on
		        		// logout.
		        		if (informacion[0].equals("Error")||informacion[0].equals("")||informacion[0].equals("loginTW")){
		        			Button btniniciosesion=(Button) findViewById(R.id.btnIniciarSesion);
		        			btniniciosesion.setVisibility(View.VISIBLE);
				        	btniniciosesion.setOnClickListener(btniniciosesion_Click);
		        		}
		        		if (!txtcelular.equals("") && !txtcontrasena.equals("") && !txtnombre.equals("")){
							btnRegistro.setEnabled(true);
						}else{
					
							btnRegistro.setEnabled(false);}
		        		
		        		}catch (Exception e) {
		        			
		        		}
					    
		    }

    View.OnClickListener btniniciosesion_Click = new View.OnClickListener() {
		public void onClick(View v) {
			
							        			intregistro=new Intent(Act_registro.this, ActLogin.class);
												startActivityForResult(intregistro,0);
												finish();
			
			}
		};
			
	/**
	 * Reads the four fields fresh on each click, so the values sent are those on screen at that
	 * moment.
	 */
	View.OnClickListener btnregistro_Click = new View.OnClickListener() {
				
		
		public void onClick(View v) {
					try{
								
										
								txtcelular=(EditText)findViewById(R.id.txtCelular);
								String celular=txtcelular.getText().toString();
								
								txtcontrasena=(EditText)findViewById(R.id.txtContrasena);
								String contrasena=txtcontrasena.getText().toString();
								
								txtcorreo=(EditText)findViewById(R.id.txtCorreo);
								String correo=txtcorreo.getText().toString();
								
								
								txtnombre=(EditText)findViewById(R.id.txtNombre);
								String nombre=txtnombre.getText().toString();
	        	
		        // All four fields must be non-empty before any format check. Whitespace-only input
		        // counts as non-empty here.
		        if (celular.equals("")||contrasena.equals("")||correo.equals("")||nombre.equals("")){
		        	
		        	Toast.makeText(Act_registro.this, "Ingrese todo los campos", Toast.LENGTH_SHORT).show();
		        	
		          }else {
		        	  // The phone check counts characters after trimming the ends, not digits.
		        	  // "0123456789" passes, and so does any other 10-character string.
		        	  if (txtcelular.getText().toString().trim().length()==10 ){
		        			  
		        			  if (txtcorreo.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")&&txtcorreo.length()>0 ||
		        					txtcorreo.getText().toString().matches("[a-zA-Z0-9._-]+@[a-z]+\\.[a-z]+\\.[a-z]")&&txtcorreo.length()>0) {
												
		        			
		        			//GUARDAR USUARIO
											  
		        			WsConnection ws=new WsConnection();
							
							String resultadoRegistro=ws.InvokePrimitiveMethod4Parametro("RegistroUsuario",
									"NombreApellidos",nombre,
									"Celular",celular,
									"Email",correo,
									"Contrasena",contrasena);
				  
								    		        	// The match is exact and case-sensitive: only "Ok"
								    		        	// counts as success.
								    		        	if (resultadoRegistro.equals("Ok")){
												    			intregistro=new Intent(Act_registro.this, ActLogin.class);
												    			startActivityForResult(intregistro,0);
												    			finish();
												        		
												        	}
												        	else{
												        		MsgBox.Show("Problemas al registrarse o el usuario "
												        				+ " ya existe", Act_registro.this);
												        	}
					        		  
		        		 }
		        	 else {
		        	     
		        		MsgBox.Show("Valide su Correo", Act_registro.this);
		        		
		              }
		          }else {
		  
				  MsgBox.Show("Valide numero de Celular", Act_registro.this);
				
				      
		           }
		          
			}
        			
        }catch (Exception e){
        		
        		e.printStackTrace();
        
       }
 }
};

/**
 * Instance copy of the profile screen's reader. It returns the file's lines joined without
 * separators, or "Error" on any IOException.
 */
protected String consultarArchivo(String InfoArchivo) {
			File tarjeta= Environment.getExternalStorageDirectory();
			File file= new File(tarjeta.getAbsolutePath(),InfoArchivo);
			
			try {
				
				FileInputStream fin=new FileInputStream(file);
				InputStreamReader archivo= new InputStreamReader(fin);
				BufferedReader br= new BufferedReader(archivo);
				
				String linea = br.readLine();
				String todo=""; 
				
				while(linea !=null){
					todo= todo+linea;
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
  public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.act_registro, menu);
        return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
	    
}
