/*
 * Shows Invoice items as RecyclerView rows, each with a coloured background, the word, its created
 * text, and its type with an optional spelling in brackets. Tapping a row's background reports the
 * item and its position to the ItemClickListener given at construction.
 */
package app.dictionary.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.iap.model.Invoice;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;

public class WordDayAdapter extends RecyclerView.Adapter<WordDayAdapter.WordViewHolder> {

    private Context context;
    /**
     * The caller's list is stored as given; getItemCount reads its size on each call, so changes
     * to the list show once the adapter is notified.
     */
    private ArrayList<Invoice> items;
    private ItemClickListener listener;

    public WordDayAdapter(Context context, ArrayList<Invoice> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public abstract static class ItemClickListener {
        public abstract void onItemClick(Invoice item, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, final int position) {
        final Invoice item = items.get(position);
        // getColor must hold a color string that Color.parseColor accepts, such as "#FF8800".
        // Anything else throws IllegalArgumentException while the row is bound.
        holder.background.setBackgroundColor(Color.parseColor(item.getColor()));
        holder.wordText.setText(item.getWord());
        holder.dayText.setText(item.getCreated());

        // The literal text "null" marks a missing spelling. getSpelling itself must not return null,
        // or equals throws.
        if (!item.getSpelling().equals("null")) {
            // With type "noun" and spelling "kat" the row reads noun [kat].
            holder.typeText.setText(item.getType() + " [" + item.getSpelling() + "]");
        } else {
            holder.typeText.setText(item.getType());
        }

        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, not read again when the tap
                // happens.
                listener.onItemClick(item, position);
            }
        });
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row itself and the parent only
        // supplies layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_wordday, parent, false);
        return new WordViewHolder(v);
    }

    public class WordViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout background;
        public TextView wordText, typeText, dayText;

        public WordViewHolder(View view) {
            super(view);
            // The casts require rlBg to be a RelativeLayout and the other three ids TextViews in
            // adapter_item_wordday; another view type there throws ClassCastException when the
            // holder is built.
            background = (RelativeLayout) view.findViewById(R.id.rlBg);
            wordText = (TextView) view.findViewById(R.id.tvWord);
            typeText = (TextView) view.findViewById(R.id.tvType);
            dayText = (TextView) view.findViewById(R.id.tvDay);
        }
    }
}
