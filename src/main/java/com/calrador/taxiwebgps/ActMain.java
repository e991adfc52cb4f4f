package com.calrador.taxiwebgps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.Window;

import com.pelsarix.taxiwebgpstaxisflorencia.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ActMain extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Una vez creada, indicamos que no queremos el titulo de la ventana (ya que tendremos logo e imagenes).		
        requestWindowFeature(Window.FEATURE_NO_TITLE);	
        //Indicamos la interfaz que utilizara el layout
        setContentView(R.layout.act_main);

        //Simplemente, en esta app haremos un timer de 1.5 segundos en el splash y llamo al Activity Menu
        TimerTask task = new TimerTask() {
            @Override
            public void run() 
            {
                runOnUiThread(new Runnable() 
                {
                	public void run() 
                    {
                		Intent mainIntent = new Intent().setClass(ActMain.this, ActMenu.class);
                		startActivity(mainIntent);
                		finish();
                    }
                });
            }
	    };
	 
	    // Arranco Timer
	    Timer timer = new Timer();
	    timer.schedule(task, 1500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.act_main, menu);
        return true;
    }
    
protected boolean existeArchivo(String NombreArchivo){		
    	
	    //Traigo la tarjeta o  la memoria local
    	File tarjeta = Environment.getExternalStorageDirectory();
	    File file = new File(tarjeta.getAbsolutePath(), NombreArchivo);
	    boolean existe = false;
	    
	    try {
	        //Abro el archivo
	        new FileInputStream(file).close();
	        existe = true;
	    } catch (IOException e){     
	        
	    }	    
	    
    	return existe;
    }
    
}
