/*
 * RecyclerView adapter over the caller's own list of Order items. Each row is inflated from
 * adapter_item_category and bound by position. The list is held by reference, not copied, so
 * changes the caller makes appear only after a notify call on this adapter.
 */
package app.dictionary.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.iap.model.IdLabel;
import app.iap.model.Order;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.view.CategoryContentActivity;

/**
 * Titles of one category's contents. A tap opens the content under "CATEGORY_CONTENT".
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private ArrayList<Order> contents;
    private IdLabel category;

    public CategoryAdapter(Context context, ArrayList<Order> contents, IdLabel category) {
        this.context = context;
        this.contents = contents;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Declared final so the click listener captures the Order of this bind. A recycled holder
        // gets a new listener each time it is bound, so a tap always opens the item currently on
        // screen.
        final Order content = contents.get(position);
        holder.titleText.setText(content.getName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryContentActivity.class);
                // This putExtra call compiles only because Order is Serializable or Parcelable.
                // The receiving activity must read the extra with the same key.
                intent.putExtra("CATEGORY_CONTENT", content);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. Passing the parent
        // still lets the layout params from the item XML apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_category, parent, false);
        return new CategoryViewHolder(v);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleText;

        public CategoryViewHolder(View view) {
            super(view);
            // The views are looked up once per holder, not on every bind.
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlItem);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
        }
    }
}
