package mitaRo.srsNamespace;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	Button sButton;
	/* declaracion referencia al boton de salida*/
	Button sButton2;
	/* declaracion referencia al boton de refresh */

	ListView listView1; /* declaracion referencia a lista */

	TextView textview1; /* declaracion referencia al textView */

	ImageView imageview1; /* declaracion referencia a la imagen del elemento seleccionado */

	Intent Sapp; /* almacen de la variable del ultimo elemento seleccionado */

	SrsItem srsItems[]; /* array tipo SrsItem para almacenar toda la info de las apps */

	/* variable de tipo BroadCastReceiver encargada de recibir todos los intents */
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		/* Funcionamiento para cuando se bloquea el movil y demas cosas
		 * en las cuales el foco deja de estar en la aplicacion de forma manual */

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF); /* filtro para el intent Screen is off */
		filter.addAction(Intent.ACTION_SCREEN_ON); /* añadimos mas variables para recibir para cuando el sistema
		                                            *                          se enciende pare recibir la alerta */
		filter.addAction(Intent.ACTION_USER_PRESENT); /* alerta que recibimos cuando se ha desbloqueado el dispositivo */

		/* variable encargada de controlar las alertas que se imprementan en la clase ScreenReceiver */
		Sapp = null; /* reseteamos cuando se envia por primera vez a null */
		mReceiver = new ScreenReceiver(); /* incializamos tipo BroadCastReceiver */
		// Unregistered in onDestroy or exitAct; mReceiver is set to null there so it is never
		// unregistered twice, which would throw IllegalArgumentException.
		registerReceiver(mReceiver, filter); /* capturamos todas las alerts anteriores */


		/* Enseñar el EULA */
		Boolean eula = false;
		// File "Srseula" and key "accepted" must match what the Agree button writes.
		SharedPreferences eulaFile = getSharedPreferences("Srseula", MODE_PRIVATE); /* mirar acceptacion */
		eula = eulaFile.getBoolean("accepted", eula); /* devolver variable boolean */

		// onCreateDialog ignores the id and always builds the EULA dialog.
		if(!eula)
			showDialog(0); /* si no ha sido aceptado lo mostramos */


		sButton = (Button) findViewById(R.id.button1);
		/* set up on button action */
		sButton2 = (Button) findViewById(R.id.button2); /* et on buton action */
		/* declaracion de la lista del MainMIC */
		listView1 = (ListView) findViewById(R.id.listview1);
		/* declaracion de la seleccion del item */
		textview1 = (TextView) findViewById(R.id.name_entry_chosen);
		imageview1 = (ImageView) findViewById(R.id.icon_entry_chosen);

		/* para pulsar sobre los botones */
		sButton.setOnClickListener(this);
		sButton2.setOnClickListener(this);

		/* me ventila el item asociado que toca el usuario */
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position comes from the adapter built on srsItems in refreshList, so it stays
				// in range until the next refresh replaces both.
				choseApp(srsItems[position].app_name, srsItems[position].app_package, srsItems[position].app_icon);
			}
		});


		refreshList();
	}

	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.eula);
		builder.setTitle("End User Liscence Agreement");
		// Back cannot dismiss it, so the user must pick Agree or Disagree.
		builder.setCancelable(false);
		builder.setPositiveButton("Agree", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int id) {
				/* almace los datos para no enseñar el EULA mas de una vez */
				SharedPreferences settings = getSharedPreferences("Srseula", MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("accepted", true);
				// commit writes synchronously, so the flag is stored before the next launch checks
				// it.
				edit.commit(); /* finalizar */
			}
		})
		.setNegativeButton("Disagree", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int id) {
				//Disagree, close the Dialog Box and exit application.
				System.exit(0); /* salida del sistema */
			}
		});
		return builder.create(); /* devolvemos el mensaje de alerta */
	}



	/**
	 * Buttons are told apart by reference, so any other view is ignored.
	 */
	public void onClick(View target) {

		/* a que corresponde el boton y los listview de la apliacion */
		if (target == sButton)
		{
			exitAct(); /* salir del sistma */
		}
		else if (target == sButton2)
		{
			refreshList(); /* refrescamos o volemos a cargar el listview */
		}
	}




	public void refreshList() {

		/* coger el task running y nos devuelve todos lo valores asociados */ 
		final Context context = getApplicationContext();
		ActivityManager mgr = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		// At most 100 tasks come back, which is why the three arrays below are sized 100.
		List<ActivityManager.RunningTaskInfo> tasksInfo = mgr.getRunningTasks(100);

		String app_name2[]; /* Nombre de las apps */
		String app_package2[]; /* packange de la apps */
		Drawable app_icon2[]; /* Iconos de las apps */
		app_name2 = new String[100];
		app_package2 = new String[100];
		app_icon2 = new Drawable[100];
		// count is the index of the last kept row; it stays -1 when nothing is kept.
		int count=-1; /* numero del array */

		/* informacion de las aplicaciones */
		PackageManager pk = this.getPackageManager();

		for (Iterator<ActivityManager.RunningTaskInfo> i = tasksInfo.iterator(); i.hasNext();)
		{
			count++;
			ActivityManager.RunningTaskInfo p = i.next();
			app_package2[count] = p.baseActivity.getPackageName();

			try {
				app_name2[count] = (String) pk.getApplicationLabel(pk.getApplicationInfo(app_package2[count], 0));
			} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			}

			try {
				app_icon2[count] = pk.getActivityIcon(p.baseActivity);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Rows labelled SrsBusiness are left out; count-- lets the next task overwrite this
			// slot, so kept rows stay packed from index 0.
			if("SrsBusiness".equals(app_name2[count]))
			count--;
			else{
			// getLaunchIntentForPackage returns null for a package with no launch intent; a
			// NullPointerException from here drops the row the same way as above.
			try
            {
				/* vamos al intent que nos ha llegado por esa razon he ahcer login a ver si lo puedo quitar */
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(app_package2[count]);
                    /* miramos que nos devuelve */
                    List<ResolveInfo> list = pk.queryIntentActivities(LaunchIntent, 0);
                    boolean isIntentSafe = list.size() > 0;
                         Log.i("t1","" + isIntentSafe);
            }
            catch (NullPointerException e)
            {
                    count--; /* cuando es nulo hacemos que no lo coja y lo eliminamos del array */
            }}
		}
		SrsItem SrsArray[]; /* Array de apps captadas
		* declaracion reservada de los valores de la app y resetamos */
		SrsArray = new SrsItem[(count+1)];

		for(int count2 = 0; count2 <= count; ++count2){
		
			SrsArray[count2] = new SrsItem(app_name2[count2], app_package2[count2], app_icon2[count2]);
		}
		// srsItems is set to the same array as the adapter, so a clicked list position indexes it
		// directly.
		SrsAdapter adapter = new SrsAdapter(this,R.layout.list_inside, SrsArray);
		listView1.setAdapter(adapter);
				
		/* Datos para cuando se toca la pantalla verificacion de los datos */
		srsItems = SrsArray;
	}

	/* salida de nuestra aplicacion con el usuario */
	public void exitAct(){
		if (mReceiver!=null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// The process ends here and onDestroy does not run, so the receiver is released just
		// above.
		System.exit(1);
	}

	/* se cambia el nombre de imageview por seleccion o cambio dentro del listView */
	public void choseApp(String appName, String packageName, Drawable appIcon){
		imageview1.setImageDrawable(appIcon);

		textview1.setText(appName);

		// Sapp stays null when the package has no launch intent, and startAnApp then does nothing.
		Sapp = getPackageManager().getLaunchIntentForPackage(packageName); /* para el BroadCast se lanza la app seleccionada */
	}


	/* si la app ha sido seleccionamos la iniciamos */
	public void startAnApp(){
		if(Sapp != null){
		// This flag is needed because the start comes from the application context, not from an
		// Activity.
		Sapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			/* inicializamos la app */
		this.getApplicationContext().startActivity(Sapp);
		}
	}


	/* destruimos el Broadcast que se crea cuando hemos cerrado la app */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		/* destruccion del BroadCast */
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/* alertas del sistema: al desbloquear el movil se lanza la app seleccionada */
	public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
				startAnApp();
		}
	}

}
