/*
 * Lists other apps as rows, each with an icon loaded from a URL by Picasso, a title and an install
 * label. Tapping a row opens that app's store details page through an ACTION_VIEW intent. On each
 * bind, the install label gets a new rounded rectangle, filled and stroked with the theme colour
 * from AppPrefs. The adapter is typed to its own view holder, so onBindViewHolder needs no
 * instanceof check.
 */
package app.dictionary.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.iap.model.Product;
import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AppPrefs;

public class UsAppAdapter extends RecyclerView.Adapter<UsAppAdapter.UsAppViewHolder> {

    private Context context;
    private ArrayList<Product> apps;

    public UsAppAdapter(Context context, ArrayList<Product> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so apps must be non-null whenever the list asks for its
        // size.
        return apps.size();
    }

    @Override
    public void onBindViewHolder(UsAppViewHolder holder, int position) {
        final Product app = apps.get(position);
        // Picasso fetches the image from the URL and sets it on the icon view once it has loaded.
        Picasso.with(context).load(app.getImageUrl()).into(holder.iconImage);
        holder.titleText.setText(app.getName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPackageName is used as the package id in the Play Store query.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
                // An ACTION_VIEW intent with an https URI lets the system choose which installed
                // app opens the page.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // understands, such as "#RRGGBB".
        String strColor = AppPrefs.getThemeColor(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The stroke and the fill share one colour, so the 2 px border merges with the fill; the
        // corner radius is 4 px.
        shape.setStroke(2, Color.parseColor(strColor));
        shape.setCornerRadius(4.0f);
        shape.setColor(Color.parseColor(strColor));
        holder.installText.setBackgroundDrawable(shape);
    }

    @Override
    public UsAppAdapter.UsAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_us_app, parent, false);
        return new UsAppViewHolder(view);
    }

    public class UsAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView titleText;
        public TextView installText;
        public RelativeLayout itemLayout;

        public UsAppViewHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rlItem);
            iconImage = (ImageView) v.findViewById(R.id.ivIcon);
            titleText = (TextView) v.findViewById(R.id.tvTitle);
            installText = (TextView) v.findViewById(R.id.tvInstall);
        }
    }
}
