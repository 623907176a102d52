/*
 * Fills a list-type view with icons whose drawables are named by strings. It uses the convertView
 * pattern: a row is inflated only when none is offered for reuse. A WordIconHolder, stored as the
 * row's tag, keeps that row's ImageView so it is not looked up again.
 */
package app.dictionary.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;

public class WordIconAdapter extends ArrayAdapter<String> {

	private Context context;
	int layoutResId;
	private ArrayList<String> iconNames = new ArrayList<>();

	public WordIconAdapter(Context context, int layoutResourceId, ArrayList<String> iconNames) {
		super(context, layoutResourceId, iconNames);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.iconNames = iconNames;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		WordIconHolder holder;

		if (row == null) {
			// The context is cast to Activity to get its inflater, so the adapter must be built
			// with an Activity; any other Context throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);

			holder = new WordIconHolder();
			holder.iconView = (ImageView) row.findViewById(R.id.ivIcon);
			// Storing the holder as the tag lets a reused row skip findViewById in the else
			// branch.
			row.setTag(holder);
		} else {
			holder = (WordIconHolder) row.getTag();
		}

		String iconName = iconNames.get(position);
		// The name is resolved on every call; an unknown name gives id 0.
		int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
		holder.iconView.setImageResource(id);
		return row;
	}

	public class WordIconHolder {
		ImageView iconView;
	}
}
