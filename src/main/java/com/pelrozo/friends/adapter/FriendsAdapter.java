/*
 * Backs a swipeable friends list made of several parts: the user's friends filtered by a name
 * prefix, an optional rate-the-app header, a divider, and a section of people from the
 * users.search request. In recommend mode that section grows by pages of 30 as onScroll nears the
 * end, through loadMore and MoreFriendsListener. In search mode each search call replaces it with
 * up to 30 hits for the query. getCount recomputes dividerPosition on each call, and generateView,
 * fillValues, getItemViewType and getFriend map positions from it and from ratePosition. Row taps
 * and swipes go to the owning FriendsFragment as ItemActionListener, and loading start and stop go
 * to it as LoadingListener.
 */
package com.pelrozo.friends.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.daimajia.swipe.ShowMode;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.android.gms.analytics.HitBuilder;
import com.pelrozo.friends.FriendsFragment;
import com.pelrozo.friends.R;
import com.pelrozo.friends.ui.FeedbackDialog;
import com.pelrozo.friends.utils.Analytics;
import com.pelrozo.friends.utils.ProfileNavigator;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendsAdapter extends BaseSwipeAdapter implements AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    android.support.v4.app.FragmentActivity activity;
    /**
     * allFriends is the full friend list, and sourceIds holds one number per friend at the same
     * index. filter keeps counts aligned with filteredFriends in the same way.
     */
    private JSONArray allFriends;
    /**
     * Rows after the divider; when this is null or empty, getCount drops both the divider and the
     * section.
     */
    JSONArray searchResults;
    private JSONArray filteredFriends;
    private JSONArray sourceIds;
    private JSONArray counts;
    private int layoutRes;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    public boolean rateVisible = false;
    /**
     * Adapter position of the rate header while rateVisible is set; each of the four final rate
     * listeners sets it back to -1.
     */
    public int ratePosition = -1;
    /**
     * Rewritten by every getCount call; -1 when there are no search results.
     */
    public int dividerPosition = -1;
    private int mode;
    /**
     * Number of search results loaded so far, sent as the offset of the next page.
     */
    int offset = 0;
    /**
     * Time of the last page request, used for the 300 ms throttle in loadMore.
     */
    private long lastLoadTime = 0;
    boolean loading = false;
    boolean endReached = false;
    /**
     * Counts the mode switches, so a page that was asked for before the last one is dropped.
     */
    private int modeSwitches = 0;
    ItemActionListener itemListener;
    LoadingListener loadingListener;
    private int greenColor;
    private int redColor;
    /**
     * The fragment also serves as itemListener and loadingListener, and the rate listeners reset
     * its counters.
     */
    FriendsFragment state;

    /**
     * sourceIds must have one entry per element of jsonObjects, since filter indexes it by friend
     * position.
     */
    public FriendsAdapter(FriendsFragment state, android.support.v4.app.FragmentActivity activity, JSONArray jsonObjects, JSONArray sourceIds) {
        this.state = state;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutRes = R.layout.main_fragment_item;
        this.sourceIds = sourceIds;

        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.user);
        builder.showImageForEmptyUri(R.drawable.user);
        // The placeholder also covers the empty URL that fillValues passes when a friend's JSON
        // can't be read.
        builder.showImageOnFail(R.drawable.user);
        builder.displayer(new SimpleBitmapDisplayer());
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
        itemListener = state;
        loadingListener = state;
        greenColor = activity.getResources().getColor(R.color.green);
        redColor = activity.getResources().getColor(R.color.red);
        allFriends = jsonObjects;
        // Runs last because setMode(MODE_RECOMMEND) filters, calls notifyDataSetChanged and,
        // through loadMore, calls loadingListener, so the lists and listeners must already be set.
        setMode(ListMode.MODE_RECOMMEND);
    }

    /**
     * Concatenates the arrays in argument order and skips nulls; e.g. (null, [a, b]) gives [a, b],
     * and ([a], [b, c]) gives [a, b, c].
     */
    private static JSONArray mergeJSONArrays(JSONArray... arrays) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < arrays.length; i++) {
            JSONArray array = arrays[i];
            if (array != null) {
                for (int j = 0; j < array.length(); j++) {
                    result.put(array.get(j));
                }
            }
        }
        return result;
    }

    /**
     * Keeps friends whose first or last name has a word starting with the query, ignoring case;
     * e.g. "iv" matches "Anna Ivanova" through "ivanova". Matches keep their allFriends order, and
     * each one's sourceIds entry moves with it into counts.
     */
    private void filter(CharSequence c) {
        String query = c.toString().toLowerCase(Locale.getDefault());
        if (query.equals("")) {
            // An empty query shares the full arrays rather than copying them.
            filteredFriends = allFriends;
            counts = sourceIds;
        } else {
            JSONArray filtered = new JSONArray();
            JSONArray counts_filtered = new JSONArray();
            try {
                int n = allFriends.length();
                for (int i = 0; i < n; i++) {
                    JSONObject f = allFriends.getJSONObject(i);
                    String [] s = (f.getString("first_name") + " " + f.getString("last_name")).split("\\s+");
                    for (String x: s) {
                        if (x.toLowerCase().startsWith(query)) {
                            filtered.put(f);
                            counts_filtered.put(sourceIds.get(i));
                            // Stops at the first matching word, so a friend is added once even if
                            // both names match.
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed friend ends the loop, and the matches found so far are kept.
                e.printStackTrace();
            }
            filteredFriends = filtered;
            counts = counts_filtered;
            // With fewer matches than ratePosition, the header moves to just after the last match;
            // e.g. ratePosition 5 with 3 matches gives ratePosition 3.
            if (counts_filtered.length() < ratePosition) {
                ratePosition = counts_filtered.length();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds one of three row kinds: the rate header while rateVisible at ratePosition, the
     * divider at dividerPosition, or a friend row whose ViewHolder tag fillValues fills later.
     * fillValues runs the same two checks in the same order, so a row is filled as the kind it was
     * built as.
     */
    @Override
    public final View generateView(int position) {
        View result = null;
        if (rateVisible && ratePosition == position) {
            result = inflater.inflate(R.layout.rate_header, null, false);
            final TextView t = (TextView) result.findViewById(R.id.share_text);
            final Button yes = (Button) result.findViewById(R.id.share_yes_button);
            final Button no = (Button) result.findViewById(R.id.share_no_button);
            // Yes moves the header to the rating prompt and no moves it to the feedback prompt;
            // each step rebinds both buttons.
            yes.setOnClickListener(new FriendsAdapter.RateYesListener(t, yes, no));
            no.setOnClickListener(new FriendsAdapter.FeedbackPromptListener(t, yes, no));
        } else if (dividerPosition == position) {
            result = (TextView) inflater.inflate(R.layout.main_fragment_list_divider, null, false);
            result.setOnTouchListener(null);
            result.setOnClickListener(null);
        } else {
            FriendsAdapter.ViewHolder holder = new FriendsAdapter.ViewHolder();
            View view = inflater.inflate(layoutRes, null);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.counter = (TextView) view.findViewById(R.id.position);
            holder.swipeLayout = view.findViewById(R.id.swipe_layout);
            SwipeLayout swipeContainer = (SwipeLayout) view.findViewById(R.id.swipe_container);
            swipeContainer.setShowMode(ShowMode.LAY_DOWN);
            // Swipe start and release are forwarded to itemListener, and a full open pulses the
            // like icon.
            swipeContainer.addSwipeListener(new SwipeStateListener());
            view.setTag(holder);
            result = view;
        }
        return result;
    }

    /**
     * The rate header is skipped, because its text and button state live in the view and its
     * listeners.
     */
    @Override
    public final void fillValues(int position, View view) {
        if (!rateVisible || ratePosition != position) {
            if (dividerPosition == position) {
                Resources res = activity.getResources();
                if (mode == ListMode.MODE_RECOMMEND) {
                    ((TextView) view).setText(res.getString(R.string.recommendation));
                } else if (mode == ListMode.MODE_SEARCH) {
                    ((TextView) view).setText(res.getString(R.string.global_search));
                }
            } else {
                ViewHolder holder = (ViewHolder) view.getTag();
                String url = "";
                String text = "";
                int count = 0;
                try {
                    JSONObject friend;
                    // Example with 4 filtered friends, a visible header at 2 and 3 search results:
                    // getCount gives 9 rows and dividerPosition 5. Rows 0-1 and 3-4 are friends
                    // 0-3, and row 7 maps to searchResults index 7 - 5 - 0 - 1 = 1.
                    if (dividerPosition != -1 && position > dividerPosition) {
                        // The header shifts search rows only when it sits between the divider and
                        // this row.
                        int removeFromPosition = rateVisible && dividerPosition < ratePosition && ratePosition < position ? 1 : 0;
                        friend = searchResults.getJSONObject(position - dividerPosition - removeFromPosition - 1);
                    } else {
                        // This local offset is the header shift, not the paging field; e.g. with
                        // the header at 2, row 3 reads friend 2.
                        int offset = rateVisible && position > ratePosition ? 1 : 0;
                        friend = filteredFriends.getJSONObject(position - offset);
                        // Only friend rows carry a count; search rows keep 0 and show a blank
                        // counter.
                        count = counts.getInt(position - offset);
                    }
                    url = friend.getString("photo_100");
                    text = friend.getString("first_name") + " " + friend.getString("last_name");
                } catch (JSONException e) { }
                imageLoader.displayImage(url, holder.image, displayOptions);
                holder.text.setText(text);
                // The listener gets the adapter position, with the header and divider counted, not
                // an index into either array.
                holder.swipeLayout.setOnClickListener(new FriendsAdapter.SwipeItemClickListener(position));
                // The sign picks the colour: 5 shows "5" in green, -3 shows "3" in red, and 0
                // leaves the counter blank.
                if (count > 0) {
                    holder.counter.setText(String.valueOf(count));
                    holder.counter.setTextColor(greenColor);
                } else if (count < 0) {
                    holder.counter.setText("" + -count);
                    holder.counter.setTextColor(redColor);
                } else {
                    holder.counter.setText("");
                }
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The divider is checked first, so it wins if ratePosition equals dividerPosition. The
        // three kinds match getViewTypeCount, so rows are recycled only among views of their own
        // kind.
        return (dividerPosition == position)? 2 : ((ratePosition == position)? 1 : 0);
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }

    @Override
    public final int getCount() {
        // Example: 4 filtered friends, a header at 2 and 3 search results give length 5,
        // dividerPosition 5 and 5 + 4 = 9 rows.
        int length = filteredFriends.length();
        int extra = 0;
        int sections = 0;
        if (rateVisible) {
            if (ratePosition <= length) {
                length += 1; // rate header inside the friends list
            } else {
                sections = 1; // rate header counted after the search results
            }
        }
        if (searchResults != null && searchResults.length() > 0) {
            // divider, search results and a trailing rate header if any
            extra = searchResults.length() + 1 + sections;
            // Set here as a side effect; the other position mappings read this value.
            dividerPosition = length;
        } else {
            dividerPosition = -1;
        }
        return length + extra;
    }

    @Override
    public final Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an id changes whenever rows shift.
        return position;
    }

    /**
     * Resets paging state before switching. Recommend mode shows all friends and requests the
     * first page in place of the search results. Search mode stops the loading indicator and
     * clears the search results.
     */
    public final void setMode(int mode) {
        this.loading = false;
        this.offset = 0;
        this.mode = mode;
        this.endReached = false;
        this.modeSwitches++;
        if (mode == ListMode.MODE_RECOMMEND) {
            searchResults = null;
            // Both lists are reset before the first page is requested. offset is 0, so that page
            // replaces any old results.
            filter("");
            loadMore();
        } else if (mode == ListMode.MODE_SEARCH) {
            if (loadingListener != null) {
                loadingListener.stopLoading();
            }
            // An empty search leaves the friends unfiltered and the results section empty, and
            // sends no request.
            search("");
        }
    }

    /**
     * Returns null for the divider and header rows and when the JSON lookup fails; other rows map
     * to filteredFriends or searchResults the same way fillValues does.
     */
    public final JSONObject getFriend(int position) {
        JSONObject result = null;
        if (position != dividerPosition && position != ratePosition) {
            try {
                if (dividerPosition == -1 || position <= dividerPosition) {
                    int position_modified = rateVisible && position > ratePosition? position - 1: position;
                    result = filteredFriends.getJSONObject(position_modified);
                } else {
                    int position_modified = rateVisible && dividerPosition < ratePosition && ratePosition < position? position - 1: position;
                    result = searchResults.getJSONObject(position_modified - dividerPosition - 1);
                }
            } catch (JSONException e1) {
            }
        }
        return result;
    }

    public final void search(CharSequence charSequence) {
        // The local list is filtered first, so it updates before any network reply arrives.
        filter(charSequence);
        if (mode == ListMode.MODE_SEARCH && charSequence.equals("")) {
            searchResults = new JSONArray();
            notifyDataSetChanged();
        } else {
            // Each reply replaces searchResults whole through SearchResultListener; offset and
            // loading are not touched.
            VKRequest request = new VKRequest("users.search", VKParameters.from("q", charSequence, VKApiConst.FIELDS, "photo_100", VKApiConst.COUNT, 30));
            request.executeWithListener(new FriendsAdapter.SearchResultListener());
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalCount) {
        // load more once less than half a screen of items remains below the visible ones
        if (mode == ListMode.MODE_RECOMMEND && firstVisibleItem + (visibleItemCount * 1.5) >= totalCount) {
            // Example: a first visible row of 20 with 10 rows visible gives 20 + 15 = 35, so a
            // list of 35 rows asks for more.
            loadMore();
        }
    }

    public final void loadMore() {
        long time = System.currentTimeMillis();
        // Three guards: no request in flight, no empty page seen yet, and more than 300 ms since
        // the last request.
        if (!loading && !endReached && time - lastLoadTime > 300) {
            lastLoadTime = time;
            // loading and lastLoadTime are set before sending, so onScroll calls made during the
            // request send nothing; MoreFriendsListener clears loading.
            loading = true;
            if (loadingListener != null) {
                loadingListener.startLoading();
            }
            // An empty query pages through users.search results 30 at a time, starting at offset.
            VKRequest request = new VKRequest("users.search", VKParameters.from("q", "", VKApiConst.FIELDS, "photo_100", "offset", offset, VKApiConst.COUNT, 30));
            request.executeWithListener(new FriendsAdapter.MoreFriendsListener());
        }
    }

    /**
     * First step after yes: switches the text to the rating prompt and rebinds both buttons to
     * rate now or later.
     */
    private final class RateYesListener implements View.OnClickListener {
        final TextView t;
        final Button yes;
        final Button no;

        RateYesListener(TextView t, Button yes, Button no) {
            this.t = t;
            this.yes = yes;
            this.no = no;
        }

        @Override
        public final void onClick(View view) {
            t.setText(R.string.rate_app);
            yes.setOnClickListener(new RateRateListener());
            no.setOnClickListener(new FriendsAdapter.RateLaterListener());
        }
    }

    /**
     * Calls ProfileNavigator.rateApp, then hides the header, sets three FriendsFragment counters
     * to -1 and sends an analytics hit with the device id and a timestamp.
     */
    private final class RateRateListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            ProfileNavigator.rateApp(activity);
            rateVisible = false;
            ratePosition = -1;
            notifyDataSetChanged();
            state.detailsPagesShown = -1;
            state.rateDialogCounter = -1;
            state.pendingClickPosition = -1;
            Analytics.getTracker(activity).send(new HitBuilder()
                    .setCustomDimension(1, Analytics.deviceUid).setCustomDimension(2, Analytics.currentTimestamp())
                    .setCustomMetric(6).setCustomMetric(8).build());
        }
    }

    /**
     * Hides the header and resets the same fragment state as rating does, but sends a hit with a
     * different metric pair.
     */
    private final class RateLaterListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            rateVisible = false;
            ratePosition = -1;
            notifyDataSetChanged();
            state.detailsPagesShown = -1;
            state.rateDialogCounter = -1;
            state.pendingClickPosition = -1;
            Analytics.getTracker(activity).send(new HitBuilder()
                    .setCustomDimension(1, Analytics.deviceUid).setCustomDimension(2, Analytics.currentTimestamp())
                    .setCustomMetric(6).setCustomMetric(9).build());
        }
    }

    /**
     * First step after no: switches the text to the feedback prompt and rebinds both buttons to
     * leave feedback or skip it.
     */
    private final class FeedbackPromptListener implements View.OnClickListener {
        final TextView t;
        final Button yes;
        final Button no;

        FeedbackPromptListener(TextView t, Button yes, Button no) {
            this.t = t;
            this.yes = yes;
            this.no = no;
        }

        @Override
        public final void onClick(View view) {
            t.setText(R.string.rate_leave);
            yes.setOnClickListener(new FriendsAdapter.FeedbackClickListener());
            no.setOnClickListener(new FriendsAdapter.FeedbackLaterListener());
        }
    }

    /**
     * Shows FeedbackDialog under the tag "feedback", then hides the header and resets the fragment
     * state as the rating paths do.
     */
    private final class FeedbackClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            FeedbackDialog dlg = new FeedbackDialog();
            dlg.show(activity.getSupportFragmentManager(), "feedback");
            rateVisible = false;
            ratePosition = -1;
            notifyDataSetChanged();
            state.detailsPagesShown = -1;
            state.rateDialogCounter = -1;
            state.pendingClickPosition = -1;
            Analytics.getTracker(activity).send(new HitBuilder()
                    .setCustomDimension(1, Analytics.deviceUid).setCustomDimension(2, Analytics.currentTimestamp())
                    .setCustomMetric(7).setCustomMetric(10).build());
        }
    }

    /**
     * Dismisses the header without feedback and resets the same fragment state.
     */
    private final class FeedbackLaterListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            rateVisible = false;
            ratePosition = -1;
            notifyDataSetChanged();
            state.detailsPagesShown = -1;
            state.rateDialogCounter = -1;
            state.pendingClickPosition = -1;
            Analytics.getTracker(activity).send(new HitBuilder()
                    .setCustomDimension(1, Analytics.deviceUid).setCustomDimension(2, Analytics.currentTimestamp())
                    .setCustomMetric(7).setCustomMetric(11).build());
        }
    }

    /**
     * Appends one page to searchResults and moves offset to the total loaded. An empty page sets
     * endReached. onError leaves endReached false, so a later scroll can retry. A page asked for
     * before the mode last switched is dropped, as the switch has reset the paging.
     */
    private final class MoreFriendsListener extends VKRequest.VKRequestListener {
        /**
         * Captured when loadMore creates the listener, so it records which mode the request
         * belongs to.
         */
        final int requestedIn = modeSwitches;

        @Override
        public final void onComplete(VKResponse response) {
            if (requestedIn != modeSwitches) {
                return;
            }
            try {
                JSONObject json = response.json;
                // Expects {"response": {"items": [...]}}. Any parse failure is swallowed, and the
                // steps after the catch still clear loading.
                JSONObject object = json.getJSONObject("response");
                JSONArray items = object.getJSONArray("items");
                if (items.length() == 0) {
                    endReached = true;
                } else {
                    // The first page after a mode switch replaces what the list held.
                    searchResults = mergeJSONArrays(offset == 0 ? null : searchResults, items);
                    // offset becomes the total loaded; e.g. after two full pages it is 60.
                    offset = searchResults.length();
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
            if (loadingListener != null) {
                loadingListener.stopLoading();
            }
            loading = false;
        }

        @Override
        public final void onError(VKError error) {
            if (requestedIn != modeSwitches) {
                return;
            }
            if (loadingListener != null) {
                loadingListener.stopLoading();
            }
            loading = false;
        }
    }

    /**
     * Replaces searchResults with the items of the reply; a reply that can't be parsed leaves the
     * old results in place.
     */
    private final class SearchResultListener extends VKRequest.VKRequestListener {
        @Override
        public final void onComplete(VKResponse response) {
            try {
                JSONObject json = response.json;
                JSONObject object = json.getJSONObject("response");
                JSONArray items = object.getJSONArray("items");
                searchResults = items;
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    private final class SwipeItemClickListener implements View.OnClickListener {
        final int position;

        public SwipeItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public final void onClick(View view) {
            if (itemListener != null) {
                itemListener.onItemAction(position);
                // The cast needs the clicked view's parent to be a SwipeLayout; the row closes
                // after the action.
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((SwipeLayout) parent).close();
                }
            }
        }
    }

    private final class SwipeStateListener extends SimpleSwipeListener {
        @Override
        public final void onStartOpen() {
            if (itemListener != null) {
                itemListener.onStartSwipe();
            }
        }

        @Override
        public final void onHandRelease() {
            if (itemListener != null) {
                itemListener.onEndSwipe();
            }
        }

        @Override
        public final void onOpen(SwipeLayout layout) {
            View like = layout.findViewById(R.id.swipe_like);
            AnimatorSet s = new AnimatorSet();
            // Scales the like view up by 10% and back on both axes together over 400 ms.
            s.playTogether(ObjectAnimator.ofFloat(like, "scaleX", 1.0f, 1.1f, 1.0f), ObjectAnimator.ofFloat(like, "scaleY", 1.0f, 1.1f, 1.0f));
            s.setDuration(400L);
            s.start();
        }
    }

    /**
     * Caches the views found in generateView so fillValues skips findViewById.
     */
    private static final class ViewHolder {
        ImageView image;
        TextView text;
        View swipeLayout;
        TextView counter;

        private ViewHolder() { }
    }
}
