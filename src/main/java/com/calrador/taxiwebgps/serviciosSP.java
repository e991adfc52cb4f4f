package com.calrador.taxiwebgps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Started service whose only behavior is to show a toast on creation, on each start and on
 * destruction.
 */
public class serviciosSP extends Service{
	
	@Override
	public void onCreate(){
		Toast.makeText(this, "Servicio creado", Toast.LENGTH_SHORT).show();
		
	}
	@Override
	public int onStartCommand(Intent intent,int flags,int idArranque){
		Toast.makeText(this, "Servicio arrancado "+idArranque, Toast.LENGTH_SHORT).show();
	
	// START_STICKY asks the system to recreate the service after it is killed.
	return START_STICKY;
	
}
	@Override
	public void onDestroy() {
		Toast.makeText(this, "Servicio detenido", Toast.LENGTH_SHORT).show();
		
	}
	@Override
	public IBinder onBind(Intent intent){
		// Returning null means clients cannot bind to it.
		return null;
		
	}
	
}
