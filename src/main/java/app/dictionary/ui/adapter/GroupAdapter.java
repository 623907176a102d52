/*
 * Shows vocabulary groups as rows and forwards two kinds of tap, on the row and on its menu icon,
 * to a GroupListener. Each row shows the group's name parsed as HTML, its word count and an icon
 * looked up by drawable name. onCreateViewHolder inflates a row and GroupViewHolder caches its
 * child views once. onBindViewHolder then fills those views from the list entry at the bound
 * position. The list is kept as the caller passed it, not copied, so later changes to it show only
 * after the adapter is notified.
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

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The empty list set here is replaced in the constructor, which may set it to null;
	 * getItemCount treats null as no rows.
	 */
	private ArrayList<VocabularyGroup> groups = new ArrayList<>();
	private GroupListener listener;
	private Context context;

	public GroupAdapter(Context context, ArrayList<VocabularyGroup> groups, GroupListener listener) {
		this.context = context;
		this.groups = groups;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list reports zero rows, so no row is bound and groups.get is not reached.
		return (groups == null) ? 0 : groups.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof GroupViewHolder) {
			GroupViewHolder groupHolder = (GroupViewHolder)holder;
			final VocabularyGroup group = groups.get(position);
			groupHolder.nameText.setText(Html.fromHtml(group.getName()));
			groupHolder.numberText.setText("Word: " + group.getWordCount());
			// The icon name is resolved to a drawable id at run time; getIdentifier returns 0 when
			// no drawable has that name.
			int id = context.getResources().getIdentifier(group.getIcon(), "drawable", context.getPackageName());
			groupHolder.iconImage.setImageResource(id);

			// Observe click events
			groupHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClicked(group, position);
				}
			});

			// Observe more icon clicks
			groupHolder.menuMoreIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon view itself is passed, giving the listener the view the tap came
					// from.
					listener.onMoreClicked(group, position, groupHolder.menuMoreIcon);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.adapter_item_vocabulary_group, parent, false);
		return new GroupViewHolder(view);
	}

	/**
	 * The caller implements both methods and receives the tapped group together with its position
	 * in the list.
	 */
	public abstract static class GroupListener {
		public abstract void onItemClicked(VocabularyGroup group, int position);
		public abstract void onMoreClicked(VocabularyGroup group, int position, ImageView anchor);
	}

	public class GroupViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout itemLayout;
		public TextView nameText;
		public TextView numberText;
		public ImageView iconImage;
		public ImageView menuMoreIcon;

		/**
		 * Each child view is found by id once per holder, so binding does not repeat the lookups;
		 * the casts assume the row layout's view types.
		 */
		public GroupViewHolder(View v) {
			super(v);
			itemLayout = (RelativeLayout) v.findViewById(R.id.rlItem);
			iconImage = (ImageView) v.findViewById(R.id.ivIcon);
			menuMoreIcon = (ImageView) v.findViewById(R.id.ivMenuMore);
			nameText = (TextView) v.findViewById(R.id.tvName);
			numberText = (TextView) v.findViewById(R.id.tvNumber);
		}
	}
}
