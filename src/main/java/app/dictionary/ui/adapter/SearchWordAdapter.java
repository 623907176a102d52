/*
 * Shows dictionary words in a filterable list. Each row has the word, its type, the phonetic
 * spelling between slashes, a pronounce button and a favourite toggle. allWords holds every word
 * and visibleWords the rows shown; both begin as the same list. The Filter from getFilter sets
 * visibleWords to allWords, or to a new list of words starting with the query regardless of case,
 * and then reports the new count to the listener. Favourite state is read and toggled through a
 * WordStore, and its callbacks set the like icon's selected state.
 */
package app.dictionary.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.content.ResultCallback;
import app.content.WordStore;
import app.iap.model.Receipt;
import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AudioPlayer;

public class SearchWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        Filterable {

    private Context context;
    /**
     * The full list, held by reference. Filtering only reads it, so every query is matched against
     * all words.
     */
    private ArrayList<Receipt> allWords = new ArrayList<>();
    /**
     * The rows on screen; it is public and replaced by each filter result. After an empty query it
     * is the same object as allWords.
     */
    public ArrayList<Receipt> visibleWords = new ArrayList<>();
    private WordStore wordStore;

    private SearchWordListener listener;

    AnimationDrawable playingAnimation = null;

    public SearchWordAdapter(Context context, ArrayList<Receipt> allWords, SearchWordListener listener) {
        this.context = context;
        this.allWords = allWords;
        this.visibleWords = allWords;
        this.listener = listener;
        // One WordStore per adapter, built from the given context, serves every favourite lookup
        // and toggle.
        wordStore = new WordStore(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (visibleWords == null) ? 0 : visibleWords.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Both the query and each word are uppercased, making the prefix test
                // case-insensitive: the query "ab" becomes "AB" and matches "Able" through "ABLE".
                charString = charString.toUpperCase();
                // An empty query restores the full list itself, not a copy. This runs on a worker
                // thread, so visibleWords is left for publishResults to replace.
                ArrayList<Receipt> matches;
                if (charString.isEmpty()) {
                    matches = allWords;
                } else {
                    ArrayList<Receipt> filteredList = new ArrayList<Receipt>();
                    filteredList.clear();
                    for (Receipt word : allWords) {
                        // Only prefixes match, so "BLE" does not match "ABLE"; getWord must not
                        // return null.
                        if (word.getWord().toUpperCase().startsWith(charString)) {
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
                // Runs on the UI thread after filtering. It swaps the list, redraws every row and
                // then passes the new size to the listener, for example 3 when three words match.
                visibleWords = (ArrayList<Receipt>) filterResults.values;
                notifyDataSetChanged();
                listener.onCountChanged(visibleWords.size());
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SearchWordViewHolder) {
            final SearchWordViewHolder h = (SearchWordViewHolder) holder;
            // Positions index visibleWords, so after filtering they count within the matches, not
            // within allWords.
            final Receipt word = visibleWords.get(position);
            h.wordText.setText(word.getWord());
            h.typeText.setText(word.getType());
            // The icon is made visible again on every bind because a holder is reused across
            // words.
            h.pronounceIcon.setVisibility(View.VISIBLE);
            // A spelling such as "ab" is shown as "/ab/"; an empty spelling leaves the text blank
            // instead of showing "//".
            if (word.getSpelling().length() > 0) {
                h.phoneticText.setText("/" + word.getSpelling() + "/");
            } else {
                h.phoneticText.setText("");
            }
            // The pronounce area appears only when getBre, the value later passed to AudioPlayer,
            // is non-empty.
            if (word.getBre().length() == 0) {
                h.pronunciationLayout.setVisibility(View.GONE);
            } else {
                h.pronunciationLayout.setVisibility(View.VISIBLE);
            }

            // The like icon's selected state is set from the WordStore callback value, not from
            // the word object.
            wordStore.isFavourite(word.getId(), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    h.likeIcon.setSelected(value);
                }
            });

            // Observe click events
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(word, position);
                }
            });

            // Any exception from AudioPlayer is printed here and does not propagate out of the
            // click handler.
            h.pronunciationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AudioPlayer.playAudio(context, word.getBre(), h.pronounceIcon, h.pronounceProgress, R.drawable.ic_speaker, 18, 16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            h.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is told first. The icon's current state is then sent to
                    // toggleFavourite as 1 when selected and 0 when not, and the callback's value
                    // becomes the new selected state.
                    listener.onLikeClicked(word, position);
                    boolean curState = h.likeIcon.isSelected();

                    wordStore.toggleFavourite(word.getId(), (curState) ? 1 : 0, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean value) {
                            h.likeIcon.setSelected(value);
                        }
                    });
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_item_search_word, parent, false);
        return new SearchWordViewHolder(view);
    }

    /**
     * The caller implements all three callbacks: the count after each filter, a row tap, and a
     * like tap with the word and its position.
     */
    public abstract static class SearchWordListener {
        public abstract void onCountChanged(int count);

        public abstract void onItemClicked(Receipt word, int position);

        public abstract void onLikeClicked(Receipt word, int position);
    }

    public class SearchWordViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout pronunciationLayout;
        public LinearLayout itemLayout;
        public RelativeLayout likeLayout;
        public TextView wordText;
        public TextView typeText;
        public TextView phoneticText;
        public ImageView pronounceIcon;
        public ProgressBar pronounceProgress;
        public ImageView likeIcon;

        /**
         * Every child view is found once per holder; the casts must match the view types in the
         * search row layout.
         */
        public SearchWordViewHolder(View v) {
            super(v);
            pronunciationLayout = (RelativeLayout) v.findViewById(R.id.rlPhatAm);
            wordText = (TextView) v.findViewById(R.id.tvWord);
            typeText = (TextView) v.findViewById(R.id.tvType);
            phoneticText = (TextView) v.findViewById(R.id.tvPhienam);
            itemLayout = (LinearLayout) v.findViewById(R.id.lnItem);
            pronounceIcon = (ImageView) v.findViewById(R.id.ivPhatAm);
            likeLayout = (RelativeLayout) v.findViewById(R.id.rlLike);
            likeIcon = (ImageView) v.findViewById(R.id.ivLike);
            pronounceProgress = (ProgressBar) v.findViewById(R.id.progressBarPhatAm);
        }
    }
}
