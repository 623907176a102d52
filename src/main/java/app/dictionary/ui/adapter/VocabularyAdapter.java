/*
 * Shows saved vocabulary items in a filterable list. Each Bundle2 item has a type: for
 * "dictionary" the row shows the receipt's word parsed as HTML, its type, the phonetic spelling
 * between slashes and a pronounce area, while other types show blank fields. The Filter sets
 * visibleWords to allWords or to a prefix-matched subset. Row and more-area taps go to a
 * VocabularyListener. The pronounce area gets a PronounceClickListener bound to this adapter and
 * the row holder, and the playback callbacks it creates read context and playingAnimation from
 * here.
 */
package app.dictionary.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.content.WordStore;
import app.iap.model.Bundle2;
import ixrivik.american.dictionary.R;

public class VocabularyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        Filterable {

    /**
     * Kept package-private so that PronounceClickListener and the playback callbacks can get
     * resources, run checks and show toasts through it.
     */
    Context context;
    private ArrayList<Bundle2> allWords = new ArrayList<>();
    public ArrayList<Bundle2> visibleWords = new ArrayList<>();
    private WordStore wordStore;

    private VocabularyListener listener;

    /**
     * Written by PlaybackNetworkCallback each time streaming starts. Because there is one field
     * per adapter, it holds the animation of whichever row started streaming most recently.
     */
    AnimationDrawable playingAnimation = null;

    public VocabularyAdapter(Context context, ArrayList<Bundle2> allWords, VocabularyListener listener) {
        this.context = context;
        this.allWords = allWords;
        // Both fields start as the same list, so before any filter the rows shown are exactly
        // allWords.
        this.visibleWords = allWords;
        this.listener = listener;
        wordStore = new WordStore(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (visibleWords == null) ? 0 : visibleWords.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // The query is uppercased so the match ignores case: "ca" becomes "CA" and matches
                // "Cat".
                charString = charString.toUpperCase();
                // This runs on a worker thread, so visibleWords is left for publishResults.
                ArrayList<Bundle2> matches;
                // An empty query puts the full list object back in place rather than building a
                // copy.
                if (charString.isEmpty()) {
                    matches = allWords;
                } else {
                    ArrayList<Bundle2> filteredList = new ArrayList<>();
                    filteredList.clear();
                    for (Bundle2 word : allWords) {
                        // Every item, whatever its type, is read through getReceipt(), so each
                        // item must carry a non-null receipt.
                        if (word.getReceipt().getWord().toUpperCase().startsWith(charString)) {
                            filteredList.add(word);
                        }
                    }
                    matches = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread and redraws every row; unlike SearchWordAdapter, it
                // reports no count to the listener.
                visibleWords = (ArrayList<Bundle2>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VocabularyViewHolder) {
            VocabularyViewHolder h = (VocabularyViewHolder) holder;
            // The position indexes visibleWords, so after filtering it counts within the matches.
            final Bundle2 item = visibleWords.get(position);
            // Defaults are empty strings. An item whose type is not "dictionary" shows a blank
            // word and phonetic, and its pronunciation area is hidden.
            String word = "";
            String type = "";
            String phonetic = "";
            String audioName = "";
            // equals is called on the type, so the type must not be null.
            if (item.getType().equals("dictionary")) {
                word = item.getReceipt().getWord();
                type = item.getReceipt().getType();
                phonetic = item.getReceipt().getSpelling();
                audioName = item.getReceipt().getBre();
                // The "W" badge is set only for dictionary items; other items clear it.
                h.typeShowText.setText("W");
            } else {
                h.typeShowText.setText("");
            }

            // Html.fromHtml renders any tags in the word as styling; the default empty word shows
            // blank.
            h.wordText.setText(Html.fromHtml(word));
            h.typeText.setText(type);
            // Reset on every bind, because the playback callbacks hide this icon while preparing
            // and the holder is reused for other items.
            h.pronounceIcon.setVisibility(View.VISIBLE);
            if (phonetic.length() > 0) {
                h.phoneticText.setText("/" + phonetic + "/");
            } else {
                h.phoneticText.setText("");
            }
            // A non-dictionary item always keeps audioName as "", so its pronunciation area is
            // hidden.
            if (audioName.length() == 0) {
                h.pronunciationLayout.setVisibility(View.GONE);
            } else {
                h.pronunciationLayout.setVisibility(View.VISIBLE);
            }

            // Observe click events
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

            h.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more icon is passed as the view the tap came from.
                    listener.onMoreClicked(item, position, h.moreIcon);
                }
            });

            // A new PronounceClickListener is attached on each bind with the current audio name
            // and this holder, so a reused row plays the item it now shows.
            h.pronunciationLayout.setOnClickListener(new PronounceClickListener(this, audioName, h));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_my_vocabulary_list_item, parent, false);
        return new VocabularyViewHolder(view);
    }

    /**
     * The caller implements both callbacks and receives the tapped item, its position and, for the
     * more tap, the icon view.
     */
    public abstract static class VocabularyListener {
        public abstract void onItemClicked(Bundle2 item, int position);

        public abstract void onMoreClicked(Bundle2 item, int position, View anchor);
    }

    public class VocabularyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout pronunciationLayout;
        public RelativeLayout itemLayout;
        public TextView wordText;
        public TextView typeText;
        public TextView phoneticText;
        public ImageView pronounceIcon;
        public ProgressBar pronounceProgress;
        public TextView typeShowText;
        public RelativeLayout moreLayout;
        public ImageView moreIcon;

        /**
         * Every child view is found once per holder; the casts must match the row layout's view
         * types.
         */
        public VocabularyViewHolder(View v) {
            super(v);
            pronunciationLayout = (RelativeLayout) v.findViewById(R.id.rlPhatAm);
            wordText = (TextView) v.findViewById(R.id.tvWord);
            typeText = (TextView) v.findViewById(R.id.tvType);
            phoneticText = (TextView) v.findViewById(R.id.tvPhienam);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rlItem);
            pronounceIcon = (ImageView) v.findViewById(R.id.ivPhatAm);
            pronounceProgress = (ProgressBar) v.findViewById(R.id.progressBarPhatAm);
            typeShowText = (TextView) v.findViewById(R.id.tvTypeShow);
            moreLayout = (RelativeLayout) v.findViewById(R.id.rlMore);
            moreIcon = (ImageView) v.findViewById(R.id.ivMore);
        }
    }
}
