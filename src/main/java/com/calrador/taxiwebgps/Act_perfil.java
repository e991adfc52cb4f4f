/*
 * Shows the signed-in user's profile and a list of saved favorite addresses, both read from plain
 * text files at the root of external storage. The favorites file is parsed once, during
 * construction, into parallel arrays indexed by list position. Tapping an entry posts that entry's
 * coordinates and a timestamp to a web service, then opens the confirmation screen. The options
 * menu adapts to whether the login file starts with OK, and its logout item overwrites that file.
 * Each navigation starts the next screen and finishes this one.
 */
package com.calrador.taxiwebgps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrador.taxiwebgps.data.WsConnection;
import com.pelsarix.taxiwebgpstaxisflorencia.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

public class Act_perfil extends Activity {
	
	String [] Arraydirfavoritas;
	private TextView Pistadf,Barriodf,direcciondf;
	private ListView li_direccionFav;
	ListView listaDF;
	TextView usuario = null;
	TextView correo = null;
	TextView celular = null;
	private Intent intConfirmar = null;
	
	
	
	String nomarchivo ="D_Favoritas";
	/**
	 * Field initializers run before onCreate, so the favorites file is read when the activity
	 * object is constructed; this works because consultarArchivo is static and needs no view
	 * state.
	 */
	String archivodirfavorita=this.consultarArchivo(nomarchivo);
	/**
	 * Records are comma-separated and entry 0 is skipped, so regdirfav counts only the records
	 * after it. If the file is missing, the read returns "Error", the split yields one element,
	 * and every array below has length zero.
	 */
	String []informaciondirfav=archivodirfavorita.split(","); 
	int regdirfav=informaciondirfav.length-1;
	/**
	 * The six arrays are parallel: slot k holds record k+1, and k is also the ListView position
	 * used by the click handler.
	 */
	private String[] Dirfav=new String[regdirfav];
	private String[] pista=new String[regdirfav];
	private String[] barrio=new String[regdirfav];
	private String[] idDirfav=new String[regdirfav];
	private String[] latitud=new String[regdirfav];
	private String[] longitud=new String[regdirfav];
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perfil);
    	
    	//SI EL USUARIO ESTA LOGEADO EN LA APP
    	String archivo ="loginTW";
    	
    	// The login file is comma-separated, with index 1 shown as the name, 3 as the email and 2
    	// as the phone. Content that is too short, such as "Error", throws out of bounds, and the
    	// empty catch leaves the views as the layout defines them.
    	try {
    		String textoArchivo=this.consultarArchivo(archivo);
    		String []informacion=textoArchivo.split(",");
    		
    		usuario = (TextView)this.findViewById(R.id.Usuarioperfil);
			usuario.setText(informacion[1].toString());
			
			correo = (TextView)this.findViewById(R.id.correoperfil);
			correo.setText(informacion[3].toString());
			
			celular = (TextView)this.findViewById(R.id.celularperfil);
			celular.setText(informacion[2]);
			

	    } catch (Exception e) {
	    
	    }
  
    	//BUSCAR DIRECCIONES FAVORITAS
    	this.direcciondf=(TextView)this.findViewById(R.id.lblDireccionf);
    	this.li_direccionFav = (ListView)this.findViewById(R.id.listdireccionfavorita);
    	
    	
    	int i;
    		try{
    			// Each record is split on '/' and must have at least six parts. For example,
    			// "a/b/c/d/e/f" gives Dirfav "b", pista "c", barrio "d", latitude "e", longitude
    			// "f" and id "abc". A shorter record throws before setAdapter runs, so the list
    			// stays empty.
    			for (i=1;i<=regdirfav;i++){
    		 	 	
    		 	 	String[] listdirfav = informaciondirfav[i].split("/");
    		 	 	idDirfav[i-1]=listdirfav[0]+listdirfav[1]+listdirfav[2];
    		 	 	Dirfav[i-1]=listdirfav[1];
    		 	 	pista[i-1]=listdirfav[2];
    		 	 	barrio[i-1]=listdirfav[3];
    		 	 	latitud[i-1]=listdirfav[4];
    		 	 	longitud[i-1]=listdirfav[5];
    			 				 	 
    		 }
    			
    			
    			// The list shows only the Dirfav strings; the other arrays are looked up by the
    			// same position on tap.
    			final ArrayAdapter<String>adapter=new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, Dirfav);
    			this.li_direccionFav.setAdapter(adapter);
    			
    			
    			li_direccionFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    	    	    public void onItemClick(AdapterView<?> parent, View v, int posicion, long id) {
    	    			
    	    			//OBTENEMOS LOS DATOS DEL USUARIO QUE INICIO SESION 
    	    			String []informacion=consultarArchivo("loginTW").split(",");
    	    		
    	    			try{
    	    				// A tap does anything only when the login file's first field is
    	    				// exactly "OK"; otherwise it is ignored.
    	    				if (informacion[0].equals("OK")){
    	    	    	
    	    				Date fecha=new Date();
    	    	    	// getMonth is zero-based and getYear counts from 1900, hence the +1 and
    	    	    	// +1900. No field is zero-padded, so minute 7 appears as "7", not "07".
    	    	    	String fechaactual=String.valueOf(fecha.getDate())+"/"+String.valueOf(fecha.getMonth()+1)+"/"+String.valueOf(fecha.getYear()+1900)+" "
   	    	    		+String.valueOf(fecha.getHours())+":"+String.valueOf(fecha.getMinutes())+":"+String.valueOf(fecha.getSeconds());
    	    	    	
    	    			String Latitud=latitud[posicion];
    		        	String Longitud=longitud[posicion];
    		        	// Index 5 of the login file is sent as the consultation id, so that file
    		        	// needs at least six fields for a tap to succeed.
    		        	String idconsulta=informacion[5];
    		        	    	    	
    	    	    	String resultadolatlog="";
    		        	try {
    			        	WsConnection ws=new WsConnection();
    			        	// Sends four name/value pairs to the "insertarlatlog" method. Whatever
    			        	// string comes back is shown unchanged in the toast.
    			        	resultadolatlog=ws.InvokePrimitiveMethod4Parametro("insertarlatlog",
    			        			"IDConsulta_CZG",idconsulta,
    			        			"FechaSolicitud_CZG",fechaactual,
    			        			"Latitud_CZG",Latitud,
    			        			"Longitud_CZG",Longitud);
    			        	
    			        	Toast.makeText(Act_perfil.this, resultadolatlog, Toast.LENGTH_LONG).show();
    			        	
    		        	intConfirmar = new Intent(Act_perfil.this, ActConfirmar.class);
    		        	
    		        	// Only the address text is passed on. Because finish() follows at once,
    		        	// this activity will not receive the result.
    		        	intConfirmar.putExtra("Direccion",  Dirfav[posicion]);
   
    		        	startActivityForResult(intConfirmar, 0);
    		        	finish();
			        		
    			        	}catch (Exception ne) 
    			        	{
    			        	
    			        	ne.printStackTrace();
			        	
    		        	}
    	    		    	}
    	    			}catch (Exception e){
    	    				e.printStackTrace();
    	    				
    	    			}
    	    			
    				}
				});
    	   
    			}catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    	
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.act_perfil, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
    	
    	// Visibility is changed only for a signed-in user; otherwise the menu keeps the visibility
    	// set in its XML.
    	String nomarchivo ="loginTW";
    	
    	String textoArchivo=this.consultarArchivo(nomarchivo);
    	String []informacion=textoArchivo.split(",");
        	try{
        	if (informacion[0].equals("OK")){	
        		menu.findItem(R.id.btnsalir).setVisible(true);
                menu.findItem(R.id.btneditar).setVisible(true);
                menu.findItem(R.id.btnregistro).setVisible(false);
                menu.findItem(R.id.btnentrar).setVisible(false);
        		}	 }catch (Exception e) {
                	e.printStackTrace();
                	
                }
                
        return true;
    }
    /**
     * Reads the named file at the external storage root and joins its lines with no separator, so
     * line breaks are lost. Any IOException, including a missing file, returns the literal
     * "Error", which callers then split like normal content.
     */
    protected static String consultarArchivo(String InfoArchivo) {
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
	public boolean onKeyDown(int keyCode,KeyEvent event){
		
		boolean b=false;
		// Back does not return through the stack: it always opens ActMapa and closes this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			Intent nuevaAtivity=new Intent (this,ActMapa.class);
		    startActivity (nuevaAtivity);
		    finish();
			 b=true;
		 }else
		  {
			  b=super.onKeyDown(keyCode,event);
		  }
		
		return b;
	}
private Intent intmenu=null;
    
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
		    case R.id.btnsalir:
		    	intmenu = new Intent(this, ActMenu.class);
		    	try{
		    		
		    	     // Logout runs only if the login file currently starts with "OK".
		    	     String[] informacionarchivo=this.consultarArchivo("loginTW").split(",");
		    	     
		    	     if (informacionarchivo[0].equals("OK")){
    			        	
    			        	try {
    		    		        
    		    		        String nomarchivo="loginTW";
    		    		        File tarjeta=Environment.getExternalStorageDirectory();
    		    		        
    		    		        File file=new File(tarjeta.getAbsolutePath(),nomarchivo);

    		    		        OutputStreamWriter osw= new OutputStreamWriter(new FileOutputStream(file));
    		    		        // Overwrites the login data with the literal "loginTW".
    		    		        // Act_registro treats that value, like "Error" or an empty file,
    		    		        // as signed out.
    		    		        osw.write(nomarchivo);
    		    		        osw.flush();
    		    		        osw.close();
    		    			    
    		    		        usuario = (TextView)this.findViewById(R.id.Usuarioperfil);
    		    			    usuario.setText("Bienvenido");
    		    			    
    		    			    Toast.makeText(this, "Sesion Cerrada", Toast.LENGTH_LONG).show();
    		    			    
    		    			    startActivity(intmenu);
    		    			    finish();
    		    			    
    		    	        } catch (IOException ioe) {
    		    	        	
    		    	        }
    		    			
    			        	// Runs after the write attempt whether it succeeded or not.
    			        	usuario = (TextView)this.findViewById(R.id.Usuarioperfil);
    					    usuario.setText("bienvenido");
			    	 
			     }
		    
		    	}catch (Exception e){
		    		e.printStackTrace();
				}
		    	break;
		    	
		    case R.id.btneditar:
		    	intmenu = new Intent(this, EditarPerfil.class);
		    	startActivityForResult(intmenu,0);
		    	finish();
		    	break;
		    }
    	
    	
    	return true;
        }
}
