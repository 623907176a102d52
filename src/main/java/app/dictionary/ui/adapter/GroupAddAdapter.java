/*
 * Shows vocabulary groups as rows, each with an HTML-parsed name and an icon found by drawable
 * name. A tap on a row is reported to a GroupAddListener along with the group and its position.
 * Unlike GroupAdapter, it shows no word count, has no menu icon and inflates its own row layout.
 * The list is held as passed, not copied.
 */
package app.dictionary.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.iap.model.VocabularyGroup;
import ixrivik.american.dictionary.R;

public class GroupAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<VocabularyGroup> groups = new ArrayList<>();
	private GroupAddListener listener;
	private Context context;

	public GroupAddAdapter(Context context, ArrayList<VocabularyGroup> groups, GroupAddListener listener) {
		this.context = context;
		this.groups = groups;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so onBindViewHolder never indexes into it.
		return (groups == null) ? 0 : groups.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof GroupAddViewHolder) {
			GroupAddViewHolder groupHolder = (GroupAddViewHolder)holder;
			final VocabularyGroup group = groups.get(position);
			groupHolder.nameText.setText(Html.fromHtml(group.getName()));
			// getIdentifier looks the icon up by name among this package's drawables and returns 0
			// if none matches.
			int id = context.getResources().getIdentifier(group.getIcon(), "drawable", context.getPackageName());
			groupHolder.iconImage.setImageResource(id);

			// Observe click events
			groupHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position and group are fixed at bind time, so a tap reports the values from
					// this row's latest bind.
					listener.onItemClicked(group, position);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_item_vocabulary_add_group_2, parent, false);
		return new GroupAddViewHolder(view);
	}

	/**
	 * The caller supplies the single callback, which receives the tapped group and its position in
	 * the list.
	 */
	public abstract static class GroupAddListener {
		public abstract void onItemClicked(VocabularyGroup group, int position);
	}

	public class GroupAddViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout itemLayout;
		public TextView nameText;
		public ImageView iconImage;

		/**
		 * Looks up the three child views once; the casts rely on the view types in the row layout.
		 */
		public GroupAddViewHolder(View v) {
			super(v);
			itemLayout = (RelativeLayout) v.findViewById(R.id.rlItem);
			nameText = (TextView) v.findViewById(R.id.tvName);
			iconImage = (ImageView) v.findViewById(R.id.ivIcon);
		}
	}
}
