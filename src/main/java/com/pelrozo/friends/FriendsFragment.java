/*
 * Shows the VK friends list with pull-to-refresh, search, and a star button that jumps to a
 * divider row or pages in more rows, and sends taps to the details or likes screen. The list is
 * first drawn from JSON cached in default SharedPreferences. loadFriends then refreshes it, and
 * its FriendsRequestListener writes the new data into friendsData and positionsData and rebuilds
 * the adapter. The helper listener classes read and write this fragment's package-private fields
 * directly. openItem may put an interstitial ad in front of a navigation, in which case
 * FriendsAdListener finishes the navigation once the ad closes.
 */
package com.pelrozo.friends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pelrozo.friends.adapter.FriendsAdapter;
import com.pelrozo.friends.adapter.IdNamePair;
import com.pelrozo.friends.adapter.ItemActionListener;
import com.pelrozo.friends.adapter.LoadingListener;
import com.pelrozo.friends.utils.Analytics;
import com.pelrozo.friends.utils.ProfileNavigator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilder;
import com.vk.sdk.api.VKRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener, LoadingListener, ItemActionListener {
    MainActivity mainActivity;

    View loadingView;
    ListView friendsListView;
    SwipeRefreshLayout refreshLayout;
    FrameLayout mainContainer;
    private LinearLayout footerLayout;

    /**
     * Counts list taps and is kept in preferences across sessions. The value -1 turns off the
     * rate-prompt logic in FriendsItemClickListener.
     */
    public int detailsPagesShown;
    /**
     * Counts how many rate prompts have been scheduled. FriendsItemClickListener stops scheduling
     * them once this reaches 5.
     */
    public int rateDialogCounter;
    /**
     * True while a pull-to-refresh request is outstanding. A rebuilt view uses it to show the
     * spinner again instead of starting another load.
     */
    boolean refreshPending = false;
    /**
     * Lets loadFriends run only one friends request at a time. FriendsRequestListener clears it on
     * both success and error.
     */
    boolean requestInFlight = false;
    /**
     * List position of the tap that scheduled a rate prompt, or -1 for none. onStart turns it into
     * the adapter's rate row.
     */
    public int pendingClickPosition = -1;
    /**
     * Mirrors the DISPLAY_MAIN_SHOWCASE preference. The first visit to the likes screen clears it
     * for good.
     */
    private boolean showShowcase;
    /**
     * Set once any details screen has been opened. onStart only considers the showcase after that.
     */
    private boolean detailsOpened;

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * Holds the friend picked by openItem. It is kept in fields because an interstitial can delay
     * the navigation until FriendsAdListener calls back.
     */
    private Long selectedUserId;
    private String selectedUserName;
    /**
     * 0 means open details and any other value means open likes. FriendsAdListener reads it after
     * an ad closes.
     */
    int openMode;

    MenuItem starMenuItem;
    MenuItem searchItem;
    String searchQuery;
    boolean searchActive;
    boolean searchFocused;

    /**
     * Friends exactly as the server returned them, row 0 included. Stays null until the cache or a
     * request fills it.
     */
    JSONArray friendsData;
    /**
     * Per-row offsets produced by mergePositions, indexed like friendsData and passed to
     * FriendsAdapter.
     */
    JSONArray positionsData;
    FriendsAdapter adapter;

    public FriendsFragment() {
        super();
        searchActive = false;
        searchQuery = "";
        searchFocused = false;
        showShowcase = false;
        detailsOpened = false;
        detailsPagesShown = 0;
        rateDialogCounter = 0;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to true, so a first install sees the swipe showcase.
        showShowcase = prefs.getBoolean("DISPLAY_MAIN_SHOWCASE", true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        ((ActionBarActivity) getActivity()).getSupportActionBar().show();
        // The fragment instance keeps its data, adapter and request flags across configuration
        // changes. Only the views are rebuilt here, which is why the flags below can already be
        // set.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        final View fragmentView = inflater.inflate(R.layout.main_fragment, viewGroup, false);
        mainActivity = (MainActivity) getActivity();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // Both counters are reloaded each time the view is built and written back in onPause.
        detailsPagesShown = prefs.getInt("DETAILS_PAGES_SHOWED", 0);
        rateDialogCounter = prefs.getInt("RATE_DIALOG_COUNTER", 0);

        loadingView = fragmentView.findViewById(R.id.loadingDialog);
        friendsListView = (ListView) fragmentView.findViewById(R.id.friendsList);
        refreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.pullToRefresh);
        mainContainer = (FrameLayout) fragmentView.findViewById(R.id.main_container);

        refreshLayout.setColorSchemeResources(R.color.color_primary);
        refreshLayout.setOnRefreshListener(this);
        friendsListView.setOnItemClickListener(new FriendsItemClickListener(this));

        friendsListView.setOnItemLongClickListener(new FriendsItemLongClickListener(this));

        // One non-selectable footer container holds the paging rows that startLoading adds and
        // stopLoading removes.
        footerLayout = new LinearLayout(mainActivity);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        friendsListView.addFooterView(footerLayout, null, false);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing or unparsable cached string leaves the array null, which forces a full first
        // load below.
        try {
            friendsData = new JSONArray(settings.getString("FRIENDS_LIST_DATA", null));
        } catch (Exception ex) {
            friendsData = null;
        }
        try {
            positionsData = new JSONArray(settings.getString("FRIENDS_POSITIONS_DATA", null));
        } catch (Exception ex) {
            positionsData = null;
        }

        // With no usable cache, the list is hidden behind the loading view while a full load runs.
        // FriendsRequestListener swaps the views back when the load finishes or fails.
        if (friendsData == null || positionsData == null) {
            loadingView.setVisibility(View.VISIBLE);
            friendsListView.setVisibility(View.GONE);
            loadFriends(false);
        } else {
            // Cached data is shown at once. A refresh still in flight from before the view was
            // rebuilt only needs its spinner back; otherwise a background refresh starts.
            updateAdapter(false);
            if (refreshPending) {
                refreshLayout.setRefreshing(true);
            } else {
                loadFriends(true);
            }
        }

        // A new interstitial is built and preloaded with each view, so openItem can show it
        // without waiting.
        this.interstitialAd = new InterstitialAd(getActivity());
        this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.interstitialAd.setAdListener(new FriendsAdListener(this));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.setGender(2);
        this.adRequest = adRequestBuilder.build();
        this.interstitialAd.loadAd(this.adRequest);

        return fragmentView;
    }

    /**
     * A call made while a request is outstanding is dropped. The listener of the running request
     * then decides, from its own isRefresh, which views to restore.
     */
    private void loadFriends(final boolean isRefresh) {
        if (!requestInFlight) {
            if (isRefresh) {
                refreshPending = true;
            }
            requestInFlight = true;
            VKRequest request = new VKRequest("execute.getFriendsList_A");
            request.executeWithListener(new FriendsRequestListener(this, isRefresh));
        }

    }

    /**
     * Matches the previous and new friends arrays by id and returns, for each new row, its old
     * index minus its new index. Rows new to the list get 0, and index 0 always gets 0. Example:
     * old ids [_, A, B, C] and new ids [_, C, A, B] give [0, 2, -1, -1]. If no matched row moved,
     * the existing positionsData is returned when present, so offsets from an earlier refresh
     * survive a refresh that changed no order.
     */
    JSONArray mergePositions(final JSONArray oldData, final JSONArray newData) {
        final HashMap<Long, Integer> indexesMap = new HashMap<Long, Integer>();

        final JSONArray positions = new JSONArray();

        if (oldData != null) {
            final int oldSize = oldData.length();
            // Row 0 is not put in the map. A duplicate id keeps its last index, and a row without
            // a numeric id is skipped.
            for(int i = 1 ; i < oldSize ; i++) {
                try {
                    final long id = oldData.getJSONObject(i).getLong("id");
                    indexesMap.put(id, i);
                } catch (JSONException ex) {
                }
            }
        }

        boolean nonFirstChangedPosition = false;

        final int newSize = newData.length();
        positions.put(0L);
        for(int i = 1 ; i < newSize ; i++) {
            try {
                final long id = newData.getJSONObject(i).getLong("id");
                final Integer oldIndex = indexesMap.get(id);
                if (oldIndex != null) {
                    positions.put(oldIndex - i);
                    if ((oldIndex - i) != 0) {
                        nonFirstChangedPosition = true;
                    }
                } else {
                    positions.put(0);
                }
            } catch (JSONException ex) {
            }
        }

        if (!nonFirstChangedPosition && positionsData != null) {
            return positionsData;
        } else {
            return positions;
        }
    }

    /**
     * Stores the chosen friend, then either shows a loaded interstitial or navigates straight
     * away. AD_SHOW_COUNTER goes up on every opening except when it equals 2 mod 4 with no ad
     * ready, so the next tap tries the ad again. Example: counters 0 and 1 open directly; at 2
     * with an ad loaded the ad shows and the counter becomes 3; at 2 without an ad the screen
     * opens and the counter stays at 2.
     */
    final void openItem(final int mode, final int position, final boolean full) {
        final SharedPreferences defaultSettings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int counter = defaultSettings.getInt("AD_SHOW_COUNTER", 0);

        final IdNamePair user = getFriend(position, full);
        selectedUserId = user.id;
        selectedUserName = user.name;
        openMode = mode;
        if (interstitialAd.isLoaded() && (counter % 4 == 2)) {
            interstitialAd.show();
            // A shown ad is used up, so the next one is requested at once. The actual navigation
            // happens later, in FriendsAdListener.
            interstitialAd.loadAd(adRequest);
            counter += 1;
        } else {
            if (mode == 0) {
                openDetails();
            } else {
                openLikes();
            }
            if (!interstitialAd.isLoaded()) {
                interstitialAd.loadAd(adRequest);
            }
            if (counter % 4 != 2) {
                counter++;
            }
        }

        defaultSettings.edit().putInt("AD_SHOW_COUNTER", counter).apply();
    }

    /**
     * Sends an analytics hit and starts DetailsActivity for the friend stored by openItem.
     * detailsOpened lets onStart consider the showcase afterwards.
     */
    final void openDetails() {
        if (!detailsOpened) {
            detailsOpened = true;
        }
        Analytics.getTracker(getActivity()).send(
                new HitBuilder()
                        .setCustomDimension(1, Analytics.deviceUid)
                        .setCustomDimension(2, Analytics.currentTimestamp())
                        .setCustomMetric(2)
                        .build());

        final Intent intent = new Intent();
        intent.setClass(getActivity(), DetailsActivity.class);
        intent.putExtra("USER_ID", selectedUserId);
        intent.putExtra("USER_NAME", selectedUserName);
        startActivity(intent);
    }

    /**
     * Works like openDetails but starts LikesActivity. It also clears the showcase flag in memory
     * and in preferences, so onStart stops scheduling the showcase from then on.
     */
    final void openLikes() {
        Analytics.getTracker(getActivity()).send(
                new HitBuilder()
                        .setCustomDimension(1, Analytics.deviceUid)
                        .setCustomDimension(2, Analytics.currentTimestamp())
                        .setCustomMetric(14)
                        .build());

        if (showShowcase) {
            showShowcase = false;
            PreferenceManager.getDefaultSharedPreferences(
                    getActivity()).edit().putBoolean("DISPLAY_MAIN_SHOWCASE", false).apply();
        }

        final Intent intent = new Intent();
        intent.setClass(getActivity(), LikesActivity.class);
        intent.putExtra("USER_ID", selectedUserId);
        intent.putExtra("USER_NAME", selectedUserName);
        startActivity(intent);
    }

    /**
     * Adds the showcase overlay to mainContainer and hands its animation to ShowcaseDrawListener,
     * which starts only after the overlay has been laid out.
     */
    void displayShowcase() {
        final View showcaseView = getActivity().getLayoutInflater().inflate(R.layout.main_showcase, mainContainer, false);
        Toast.makeText(getActivity(), R.string.swype_right_to_left, Toast.LENGTH_LONG).show();
        Toast.makeText(getActivity(), R.string.swype_right_to_left, Toast.LENGTH_LONG).show();
        mainContainer.addView(showcaseView);
        mainContainer.getViewTreeObserver().addOnPreDrawListener(new ShowcaseDrawListener(this, showcaseView));
    }

    void updateAdapter(final boolean force) {
        // Without force, the existing adapter is attached to the newly inflated list, so rows
        // and paging on scroll survive view recreation. force rebuilds it from the current arrays.
        if (adapter == null || force) {
            adapter = new FriendsAdapter(this, getActivity(), friendsData, positionsData);
        }
        friendsListView.setOnScrollListener(adapter);
        friendsListView.setAdapter(adapter);
    }

    /**
     * Reads the adapter's row at position; full appends last_name after a space. Any JSONException
     * yields id -1 and an empty name, even if the id itself was read.
     */
    public final IdNamePair getFriend(final int position, final boolean full) {
        Long id;
        String name = "";
        try {
            final JSONObject friend = adapter.getFriend(position);
            id = friend.getLong("id");

            if (full) {
                name = friend.getString("first_name") + " " + friend.getString("last_name");
            } else {
                name = friend.getString("first_name");
            }
        } catch (JSONException ex) {
            id = -1L;
        }
        return new IdNamePair(id, name);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // If search was open before the view was rebuilt, it is expanded again with its stored
        // query, and focus is cleared unless the search field had it. The listeners are attached
        // only after this restore.
        starMenuItem = menu.findItem(R.id.menuStar);
        searchItem = menu.findItem(R.id.menuSearch);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchActive) {
            MenuItemCompat.expandActionView(searchItem);
            searchView.setQuery(searchQuery, true);
            if (!searchFocused) {
                searchView.clearFocus();
            }
        }
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchMenuListener(this));
        searchView.setOnQueryTextFocusChangeListener(new FragmentFocusListener(this));
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Picks the smooth scroll the platform supports: top-aligned scrolling on Jelly Bean and
     * later, a ProfileNavigator helper on Honeycomb, and plain smooth scrolling before that.
     */
    private void scrollToPosition(final int top) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            friendsListView.smoothScrollToPositionFromTop(top, 0);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ProfileNavigator.smoothScrollTo(friendsListView, top);
            } else {
                friendsListView.smoothScrollToPosition(top);
            }
        }
    }

    @Override
    public final void startLoading() {
        // Each call adds one footer row and stopLoading removes every row, so repeated starts
        // stack up until the next stop.
        final View footerView = LayoutInflater.from(mainActivity).inflate(R.layout.main_fragment_list_footer, null, false);
        footerLayout.addView(footerView);
    }

    @Override
    public final void stopLoading() {
        footerLayout.removeAllViews();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        final boolean result;
        switch (menuItem.getItemId()) {
            case R.id.menuStar:
                // Before the first load there is no list to scroll or page yet.
                if (adapter == null) {
                    result = true;
                    break;
                }
                // A positive dividerPosition means the divider row is already in the list, so the
                // button scrolls to it. Otherwise it pages in more rows and scrolls to the last
                // row, but only if the network is up.
                final int top = adapter.dividerPosition;
                if (top > 0) {
                    scrollToPosition(top);
                } else {
                    if (ProfileNavigator.isNetworkAvailable(mainActivity)) {
                        adapter.loadMore();
                        scrollToPosition(adapter.getCount() - 1);
                    } else {
                        Toast.makeText(mainActivity, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    public final boolean onQueryTextSubmit(final String query) {
        // Submitting does nothing further, because onQueryTextChange already filters on every
        // change.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(final String newText) {
        // The query is stored even when there is no adapter yet, so onCreateOptionsMenu can
        // restore it later.
        searchQuery = newText;
        if (adapter != null) {
            adapter.search(searchQuery);
        }
        return true;
    }

    @Override
    public final void onRefresh() {
        loadFriends(true);
    }

    @Override
    public final void onItemAction(final int position) {
        openItem(1, position, true);
    }

    @Override
    public final void onStartSwipe() {
        // Pull-to-refresh is turned off while a row is being swiped, so the swipe is not also
        // taken as a refresh; onEndSwipe turns it back on.
        refreshLayout.setEnabled(false);
    }

    @Override
    public final void onEndSwipe() {
        refreshLayout.setEnabled(true);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Example: a prompt recorded at list position 5 with no rate row shown puts the rate row
        // at 6, just after the tapped row.
        if (pendingClickPosition != -1) {
            final FriendsAdapter friendsAdapter = adapter;
            int position = pendingClickPosition;
            // An already shown rate row above the clicked one shifts its list position by one
            if (friendsAdapter.rateVisible && position > friendsAdapter.ratePosition) {
                position--;
            }
            position++;
            friendsAdapter.ratePosition = position;
            friendsAdapter.rateVisible = true;
            friendsAdapter.notifyDataSetChanged();
        }

        // Runs only after a details screen has been opened and while the showcase flag is still
        // set. The work is posted to run 500 ms later.
        if (showShowcase && detailsOpened) {
            final Handler handler = new Handler();
            handler.postDelayed(new FragmentRunnable(this), 500L);
        }
    }

    @Override
    public final void onPause() {
        // The counters are written here because the process may be killed any time after pausing;
        // onCreateView reads them back.
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(mainActivity)
                .edit()
                .putInt("DETAILS_PAGES_SHOWED", detailsPagesShown)
                .putInt("RATE_DIALOG_COUNTER", rateDialogCounter)
                .apply();
    }
}
