/*
 * Binds an array of SrsItem to list rows, showing each item's app_name in the name_entry text view
 * and its app_icon in the icon_entry image view.
 */
package mitaRo.srsNamespace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/* adaptador de la lista: cada fila enseña el nombre y el icono de una app */

public class SrsAdapter extends ArrayAdapter<SrsItem> {

	int layoutResourceId; /* layout de cada fila (list_inside) */

	public SrsAdapter(Context context, int layoutResourceId, SrsItem[] data){
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// A recycled row already holds the row layout, so inflation happens only when convertView
		// is null; passing false leaves the new row unattached, because the ListView adds it
		// itself.
		View row = convertView;
		if(row == null)
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);

		SrsItem item = getItem(position);
		((TextView) row.findViewById(R.id.name_entry)).setText(item.app_name);
		((ImageView) row.findViewById(R.id.icon_entry)).setImageDrawable(item.app_icon);
		return row;
	}
}
