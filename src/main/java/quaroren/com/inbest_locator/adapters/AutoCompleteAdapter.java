/*
 * Adapter for an autocomplete list of place Predictions. The list given to the constructor is both
 * the adapter's live data, read by getView, and, as a shallow copy in itemsAll, the fixed pool the
 * filter searches. Each filter pass keeps the predictions whose description starts with the typed
 * text, ignoring case, and on publish replaces the live list with them. getView draws each row's
 * description with the first case-insensitive match of mString2Search in bold.
 */
package quaroren.com.inbest_locator.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.models.place.Predictions;

public class AutoCompleteAdapter extends ArrayAdapter<Predictions> {

    private final String MY_DEBUG_TAG = "PlaceAdapter";
    /**
     * The same list object handed to super, so ArrayAdapter's clear and add change it and getView
     * reads the current entries.
     */
    private ArrayList<Predictions> items;
    /**
     * Copy taken once at construction; every filter pass scans it, so entries removed from items
     * by an earlier publish can still match later.
     */
    private ArrayList<Predictions> itemsAll;
    private ArrayList<Predictions> suggestions;
    private int viewResourceId;
    private Context mContext;

    private LayoutInflater mInflater;
    /**
     * Fixed at construction for highlighting; it is not updated from the filter constraint.
     */
    private String mString2Search;

    @SuppressWarnings("unchecked")
    public AutoCompleteAdapter(Context context, int viewResourceId,
                               ArrayList<Predictions> items, String userLocationSearch) {
        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<Predictions>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mString2Search = userLocationSearch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_search_result, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        Predictions predictions = items.get(position);
        if (predictions != null) {

            Spannable word = new SpannableString(predictions.getDescription());

            // Both sides are upper-cased so the match ignores case, e.g. description "Main Street"
            // and search "street" give startPos 5 and bold on 5..11.
            int startPos = predictions.getDescription()
                    .toUpperCase().indexOf(mString2Search.toUpperCase());

            // highlight the searched text in bold
            if (startPos != -1) {
                word.setSpan(new StyleSpan(Typeface.BOLD), startPos, startPos
                        + mString2Search.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            viewHolder.tvAddress.setText(word);

        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Returns the one nameFilter instance, so ArrayAdapter's default filter is not used.
        return nameFilter;
    }

    @SuppressLint("DefaultLocale")
    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Text put into the input field when a suggestion is chosen.
            String str = ((Predictions) (resultValue)).getDescription();
            Log.d("myLogs", "convertResultToString");
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            Log.d("myLogs", "performFiltering");

            // Filter runs this off the UI thread. A null constraint returns empty results (no
            // values, count 0), which publishResults ignores.
            if (constraint != null) {

                // Each call fills a new suggestions list and hands it on as results.values, so a
                // pass can't change the list of an earlier one that is still being published.
                suggestions = new ArrayList<>();
                Log.d("myLogs", "performFiltering  constraint != null");

                for (Predictions offer : itemsAll) {
                    // Prefix match ignoring case: constraint "ma" keeps "Main Street" but not "Old
                    // Main".
                    if (offer.getDescription().toLowerCase()
                            .startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(offer);
                    }
                }

                filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            } else {
                filterResults = new FilterResults();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<Predictions> filteredList = (ArrayList<Predictions>) results.values;
            Log.d("myLogs", "publishResults " + constraint);

            // With no matches, or a null constraint, the shown list is left as it was rather than
            // emptied.
            if (results != null && results.count > 0) {
                Log.d("myLogs", "publishResults results != null && results.count > 0");

                // Runs on the UI thread; clear then add rebuild the adapter's list, which is
                // items, in filter order.
                AutoCompleteAdapter.this.clear();

                for (Predictions o : filteredList) {
                    AutoCompleteAdapter.this.add(o);

                }

                notifyDataSetChanged();
            }
        }
    };

    class ViewHolder {

        @Bind(R.id.tv_address)
        TextView tvAddress;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }

}
