package mitaRo.srsNamespace;

import android.graphics.drawable.Drawable;

/* rellenamos una clase tipo array */

public class SrsItem {

	public String app_name = null; /* nombre de la app o paquete */
	public String app_package = null; /* paquete almacenado */
	public Drawable app_icon = null; /* icono de la app */

	/* array reservado vacio */
	public SrsItem(){}

	/**
	 * Fields are stored as given; app_icon stays null when the icon lookup fails.
	 */
	public SrsItem(String app_name, String app_package, Drawable app_icon){

	this.app_name = app_name;
	this.app_package = app_package;
	this.app_icon = app_icon;
	}

}
