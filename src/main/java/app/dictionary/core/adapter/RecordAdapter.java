/*
 * Lists PurchaseInfo items in a RecyclerView, showing getName and getCreated. Tapping a row's
 * remove icon does not remove anything here; it only reports the item and its bound position to
 * OnItemRemoveListener. The listener then decides whether to call removeItem, which edits the
 * shared list and rebinds all rows.
 */
package app.dictionary.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.iap.model.PurchaseInfo;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;

/**
 * Saved voice records: name and creation time, with a remove control reported to the listener.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    private Context context;
    private ArrayList<PurchaseInfo> records;
    private OnItemRemoveListener listener;

    public RecordAdapter(Context context, ArrayList<PurchaseInfo> records, OnItemRemoveListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    public interface OnItemRemoveListener {
        void onRemove(PurchaseInfo record, int position);
    }

    public void removeItem(PurchaseInfo record) {
        // Removes the first element that equals record according to its equals method. If no
        // element matches, the list is left unchanged, but the rows still rebind.
        records.remove(record);
        // A full rebind rather than notifyItemRemoved gives every row a new listener. This keeps
        // the positions captured in the listeners in step with the shortened list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        final PurchaseInfo record = records.get(position);
        holder.nameText.setText(record.getName());
        holder.createdText.setText(record.getCreated());
        holder.removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when this row was bound. It is only current while the list
                // has not changed since the last rebind.
                listener.onRemove(record, position);
            }
        });
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_record, parent, false);
        return new RecordViewHolder(v);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, createdText;
        public ImageView removeImage;

        public RecordViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tvName);
            createdText = (TextView) view.findViewById(R.id.tvCreated);
            // The views are looked up once per holder and reused on every bind.
            removeImage = (ImageView) view.findViewById(R.id.ivRemove);
        }
    }
}
