/*
 * ArrayAdapter that fills each cell from the caller's layout resource and paints its background
 * with Color.parseColor of that position's string. Rows are recycled through convertView, with a
 * ColorHolder kept in the view tag, so findViewById runs only when a new row is inflated.
 */
package app.dictionary.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;

/**
 * One cell per colour string, painted with that colour.
 */
public class ColorAdapter extends ArrayAdapter<String> {

	private Context context;
	int layoutResId;
	private ArrayList<String> colors = new ArrayList<>();

	public ColorAdapter(Context context, int layoutResourceId, ArrayList<String> colors) {
		super(context, layoutResourceId, colors);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.colors = colors;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ColorHolder holder;

		if (row == null) {
			// The Context is cast to Activity to get its inflater, so the adapter must be built
			// with an Activity; any other Context throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);

			holder = new ColorHolder();
			holder.colorLayout = (RelativeLayout) row.findViewById(R.id.rlColor);
			row.setTag(holder);
		} else {
			// A recycled row already carries the holder that was set as its tag when it was first
			// inflated.
			holder = (ColorHolder) row.getTag();
		}

		// parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name such as "red". Any other
		// string throws IllegalArgumentException while the row is drawn.
		holder.colorLayout.setBackgroundColor(Color.parseColor(colors.get(position)));
		return row;
	}

	public class ColorHolder {
		RelativeLayout colorLayout;
	}
}
