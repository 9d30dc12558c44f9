/*
 * List adapter for the navigation drawer, whose rows come from Navigation entries of three kinds:
 * type 0 items, type 1 dividers and type 2 headers. getView inflates a layout for the row's type,
 * keeps its child views in a ViewHolder tag, and then fills it: items show an icon, text color and
 * background that depend on whether their position equals mSelectedItem, and a header with a user
 * shows name, email and avatar. setSelectedItem only stores the index; rows change on their next
 * getView.
 */
package quaroren.com.inbest_locator.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import quaroren.com.inbest_locator.R;
import quaroren.com.inbest_locator.activities.BaseActivity;
import quaroren.com.inbest_locator.models.Navigation;
import quaroren.com.inbest_locator.models.User;

public class NavigationDrawerAdapter extends ArrayAdapter<Navigation> {


    private LayoutInflater mInflater;
    private int layoutId;
    private Context mContext;
    private String[] viewsNames;
    private ArrayList<Navigation> navigations;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_DIVIDER = 1;
    private static final int TYPE_HEADER = 2;
    /**
     * Position of the highlighted item row; it starts at 0, so row 0 is treated as selected until
     * setSelectedItem is called.
     */
    private int mSelectedItem;

    public NavigationDrawerAdapter(Context context, int resource, ArrayList<Navigation> navigations) {
        super(context, resource, navigations);
        this.navigations = navigations;
        layoutId = resource;
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getViewTypeCount() {
        // Three view types let the list recycle a row only into a row of the same kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The type must lie in 0..2, below getViewTypeCount, or the list's recycler cannot index
        // it.
        return (navigations.get(position).getType());
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
    }

    /**
     * One holder for every row kind; only the fields of the row's own kind are set, the rest stay
     * null.
     */
    public static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public TextView tvName;
        public TextView tvEmail;
        public TextView tvBalls;
        public Button btnGetBalls;
        public ImageView ivAvatar;
        public LinearLayout llItem;
        public View divider;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;


        // A recycled view always has the same type as this position, so its tag holds a holder
        // filled for that type. The header is inflated anew, as a recycled one may have the other
        // header layout.
        if (convertView == null || type == TYPE_HEADER) {
            holder = new ViewHolder();

            switch (type) {
                case TYPE_ITEM:
                    if (position == mSelectedItem) {
                        convertView = mInflater.inflate(R.layout.item_navigation_drawer, null);
                    } else {
                        convertView = mInflater.inflate(R.layout.item_navigation_drawer, null);
                    }
                    // The holder keeps these lookups so recycled item rows skip findViewById.
                    holder.textView = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
                    holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);

                    convertView.setTag(holder);
                    break;
                case TYPE_HEADER:
                    // The header layout is chosen by whether a user is present. The offline
                    // layout leaves tvName, tvEmail and ivAvatar null.
                    if (navigations.get(position).getUser() != null) {
                        convertView = mInflater.inflate(R.layout.item_navigation_drawer_header, null);
                        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                        holder.tvEmail = (TextView) convertView.findViewById(R.id.tv_email);
                        holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    } else
                        convertView = mInflater.inflate(R.layout.item_navigation_drawer_header_offline, null);
                    convertView.setTag(holder);
                    break;
                case TYPE_DIVIDER:
                    convertView = mInflater.inflate(R.layout.item_navigation_drawer_divider, null);
                    // Setting a click listener, even null, makes the divider view clickable, so a
                    // tap on it is taken by the view instead of the list's item click.
                    convertView.setOnClickListener(null);
                    convertView.setTag(holder);

            }
        } else holder = (ViewHolder) convertView.getTag();


        // Dividers have nothing to fill and match no case here.
        switch (type) {

            case TYPE_ITEM:
                // Both branches set icon, text color and background, since a recycled row may
                // still carry the other state.
                if (position == mSelectedItem) {
                    holder.imageView.setImageResource(navigations.get(position).getSelectedImageId());
                    holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.blue_dark_text));
                    holder.llItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
                } else {
                    holder.imageView.setImageResource(navigations.get(position).getImageId());
                    holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
                    // Fully transparent, clearing a highlight left on a recycled row.
                    holder.llItem.setBackgroundColor(Color.parseColor("#00000000"));
                }
                holder.textView.setText(navigations.get(position).getTitle());
                break;
            case TYPE_HEADER:
                // An offline header (null user) gets no filling, as its holder fields are null.
                User user = navigations.get(position).getUser();
                if (user != null) {
                    holder.tvName.setText(user.getName());
                    holder.tvEmail.setText(user.getEmail());
                    SpannableString ss1 = new SpannableString("1050 баллов");
                    ss1.setSpan(new RelativeSizeSpan(1.15f), 0, ss1.length(), 0); // set size
                    ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0); // set bold

                    // A null or empty image URL falls back to the launcher drawable; otherwise
                    // Picasso loads the URL into the avatar. The avatar view is then handed to the
                    // hosting activity, which must be a BaseActivity for the cast to hold.
                    if (user.getImageURL() != null && !user.getImageURL().equals("")) {
                        Log.d("testImage", user.getImageURL());
                        Picasso.with(mContext).load(user.getImageURL())
                                .into(holder.ivAvatar);
                    } else holder.ivAvatar.setImageResource(R.drawable.in_best_ic_launcher_big);
                    ((BaseActivity) mContext).setIvUserPhoto(holder.ivAvatar);
                }
        }


        return convertView;
    }


}
