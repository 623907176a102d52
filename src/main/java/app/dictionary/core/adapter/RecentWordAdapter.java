/*
 * Shows each Receipt's word in a RecyclerView row and passes taps to an ItemClickListener supplied
 * by the caller, along with the item and the position it was bound at. The words field is the
 * caller's ArrayList itself, not a copy, which is why edits made outside must be followed by
 * refresh.
 */
package app.dictionary.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.iap.model.Receipt;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;

/**
 * Recent headwords. The caller changes the list itself and then calls refresh.
 */
public class RecentWordAdapter extends RecyclerView.Adapter<RecentWordAdapter.RecentViewHolder> {

    private Context context;
    private ArrayList<Receipt> words;
    private ItemClickListener listener;

    public RecentWordAdapter(Context context, ArrayList<Receipt> words, ItemClickListener listener) {
        this.context = context;
        this.words = words;
        this.listener = listener;
    }

    /**
     * Callers subclass this anonymously and implement onItemClick. The adapter calls it only from
     * row clicks.
     */
    public abstract static class ItemClickListener {
        public abstract void onItemClick(Receipt item, int position);
    }

    public void refresh() {
        // Rebinds every row without item animations, so it is correct whatever edit the caller
        // made to the list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public void onBindViewHolder(final RecentViewHolder holder, final int position) {
        final Receipt item = words.get(position);
        holder.wordText.setText(item.getWord());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time. If the list changes without a
                // refresh, this position and the item can be stale.
                listener.onItemClick(item, position);
            }
        });
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_recent_word, parent, false);
        return new RecentViewHolder(v);
    }

    public class RecentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView wordText;

        public RecentViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused on every bind.
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            wordText = (TextView) view.findViewById(R.id.tvWord);
        }
    }
}
