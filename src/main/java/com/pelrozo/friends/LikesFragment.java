/*
 * Shows one user, passed in the arguments, with that user's friends and a group of photos from
 * execute.getLikedPhotos for each friend, loaded one friend at a time. onCreateView builds the
 * parallax header, toolbar and list and asks for the friend list; LikesListRequestListener fills
 * friends and calls loadNextFriend, which closes one LikedPhotoGroup per friend and calls
 * loadPhotos, whose spaced requests are answered by LikedPhotosRequestListener. Scrolling fades
 * the toolbar in and moves the header at half speed. The instance is retained, so loading state
 * outlives its views, and back presses and the sort item act on that state.
 */
package com.pelrozo.friends;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.animation.AnimatorProxy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pelrozo.friends.adapter.AscendingLikesComparator;
import com.pelrozo.friends.adapter.DescendingLikesComparator;
import com.pelrozo.friends.adapter.LikedPhotoGroup;
import com.pelrozo.friends.adapter.LikesAdapter;
import com.pelrozo.friends.adapter.RowType;
import com.pelrozo.friends.adapter.UserItem;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

import java.util.ArrayList;
import java.util.Collections;

public final class LikesFragment extends Fragment implements ObservableScrollViewCallbacks {

    ImageLoader imageLoader;
    DisplayImageOptions displayImageOptions;
    LikesAdapter friendsAdapter;
    ImageView wallImage;
    ProgressWheel progressWheel;
    TextView progressPercentText;
    FrameLayout showcaseContainer;

    private ObservableListView listView;
    private View headerView;
    private View toolbarView;

    /**
     * Elapsed-realtime of the last request, in ms; loadPhotos measures its gap from it, so it must
     * be set before the first loadPhotos call, which the friend-list listener does first thing in
     * onComplete.
     */
    Long lastRequestTime;

    /**
     * Scroll distance, in px, over which the toolbar fades from clear to opaque.
     */
    private int headerHeight;

    private MenuItem sortMenuItem;
    private Long userId;

    /**
     * Friends in the order of the friend-list answer; friendIndex walks it and each batch's
     * userIndex points into it.
     */
    ArrayList friends;
    /**
     * This is the same list object the adapter holds, so sorting adapter.groups also reorders
     * this one.
     */
    private ArrayList batches = new ArrayList();
    /**
     * Batch being filled for the current friend; it stays null until loading starts, which the
     * friend-list listener checks so that loading starts only once.
     */
    LikedPhotoGroup currentBatch;

    /**
     * Reset when loading starts, with four steps counted per friend.
     */
    int totalSteps = 0;
    float progress = 0.0f;

    /**
     * Retries for the current friend; reset to 0 for each friend, and from 4 on loadPhotos gives
     * that friend up.
     */
    int retryCount;

    private Long ownerId;
    /**
     * Offset sent with each photo request for the current friend; reset to 0 for each friend.
     */
    int photoOffset;
    /**
     * Index of the next friend to load; loadNextFriend advances it after starting a friend.
     */
    int friendIndex;

    boolean showLikesShowcase = false;
    boolean exitHintShown = false;
    /**
     * Set once every friend has been processed; it shows the sort item, lets back close at once
     * and hides progress on a rebuilt view.
     */
    private boolean allLoaded = false;
    /**
     * Set when back finishes the activity; loadPhotos then sends nothing more.
     */
    boolean cancelled = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The showcase stays on until a dismiss listener stores false under this key.
        showLikesShowcase = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("DISPLAY_LIKES_SHOWCASE", true);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Retaining the instance keeps friends, batches and the indices across a configuration
        // change while this method builds new views.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        userId = getArguments().getLong("USER_ID");
        String userName = getArguments().getString("USER_NAME");
        View rootView = layoutInflater.inflate(R.layout.likes_fragment, viewGroup, false);
        showcaseContainer = (FrameLayout) rootView.findViewById(R.id.likes_container);
        headerView = rootView.findViewById(R.id.image_header);
        toolbarView = rootView.findViewById(R.id.toolbar);
        listView = (ObservableListView) rootView.findViewById(R.id.list);
        progressPercentText = (TextView) rootView.findViewById(R.id.progress_percent);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
        wallImage = (ImageView) rootView.findViewById(R.id.wall);

        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder modifierOptionsBuilder = new DisplayImageOptions.Builder();
        modifierOptionsBuilder.showImageOnLoading(R.color.likes_fragment_header_bg);
        modifierOptionsBuilder.showImageForEmptyUri(R.color.likes_fragment_header_bg);
        modifierOptionsBuilder.showImageOnFail(R.color.likes_fragment_header_bg);
        modifierOptionsBuilder.displayer(new SimpleBitmapDisplayer());
        modifierOptionsBuilder.cacheInMemory(true);
        modifierOptionsBuilder.cacheOnDisk(true);
        displayImageOptions = modifierOptionsBuilder.build();

        Toolbar toolbar = (Toolbar) toolbarView;
        // Starts fully transparent, matching the alpha onScrollChanged gives at scroll 0.
        toolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0.0f, getResources().getColor(R.color.color_primary)));
        toolbar.setTitle(userName);
        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        backIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        LikesActivity likesActivity = (LikesActivity) getActivity();
        likesActivity.setSupportActionBar(toolbar);
        likesActivity.getSupportActionBar().setHomeButtonEnabled(true);

        // This local hides the headerView field: the field keeps the image header that scrolling
        // moves, while this inflated view becomes the list's header row.
        View headerView = layoutInflater.inflate(R.layout.likes_fragment_list_header, null, false);
        View footerView = layoutInflater.inflate(R.layout.likes_fragment_list_footer, null, false);

        friendsAdapter = new LikesAdapter(getActivity(), footerView);
        // A rotation gives the retained instance a new view, and its list goes on from what the
        // instance holds.
        friendsAdapter.users = friends;
        friendsAdapter.groups = batches;
        // A view rebuilt after a finished load shows spacer rows and no progress indicators.
        if (allLoaded) {
            friendsAdapter.applyRowType(RowType.SPACER);
            progressWheel.setVisibility(View.GONE);
            progressPercentText.setVisibility(View.GONE);
        }

        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(friendsAdapter);
        listView.setScrollViewCallbacks(this);

        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int actionBarSize = (int) typedArray.getDimension(0, 0.0f);
        typedArray.recycle();
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.parallax_anchor_height);
        // Example: a 300 px anchor and a 56 px action bar give 244 px of fade.
        this.headerHeight = headerHeight - actionBarSize;
        // The overlay's own listener swallows clicks on its body; only its ready button dismisses
        // it and saves the choice.
        if (showLikesShowcase) {
            View showcaseView = getActivity().getLayoutInflater().inflate(R.layout.likes_showcase, showcaseContainer, false);
            Button readyButton = (Button) showcaseView.findViewById(R.id.showcase_ready);
            showcaseView.setOnClickListener(new ShowcaseClickListener(this));
            readyButton.setOnClickListener(new LikesShowcaseDismissListener(this, showcaseView));
            showcaseContainer.addView(showcaseView);
        }

        VKRequest vkRequest = new VKRequest("execute.getUserIDs", VKParameters.from("user_id", userId));
        // Lets the SDK try the request up to three times before reporting an error.
        vkRequest.attempts = 3;
        vkRequest.executeWithListener(new LikesListRequestListener(this));
        return rootView;
    }

    /**
     * Closes the current batch and starts the next friend. A batch with photos goes into batches
     * and is replaced; a batch without photos is reused, so a friend with no photos leaves no
     * group. When friends run out the last batch has already been added above, and sorting is
     * turned on.
     */
    final void loadNextFriend() {
        if (currentBatch == null) {
            currentBatch = new LikedPhotoGroup();
        } else if (currentBatch.photos.size() > 0) {
            batches.add(currentBatch);
            currentBatch = new LikedPhotoGroup();
            // Switches the adapter to content rows only while it shows nothing, that is with the
            // first non-empty batch.
            if (friendsAdapter.getCount() == 0) {
                friendsAdapter.applyRowType(RowType.CONTENT);
            }
            friendsAdapter.groups = batches;
            friendsAdapter.notifyIfIdle();
        }
        if (friendIndex < friends.size()) {
            ownerId = ((UserItem) friends.get(friendIndex)).userId;
            photoOffset = 0;
            retryCount = 0;
            // Taken before friendIndex advances, so userIndex names the friend being loaded.
            currentBatch.userIndex = friendIndex;
            loadPhotos();
            // Advanced after loadPhotos returns; with retryCount just reset to 0, that call only
            // sends or schedules a request and does not recurse here.
            friendIndex += 1;
        } else {
            // sortMenuItem comes from onCreateOptionsMenu, so the menu must exist before the last
            // friend is done.
            sortMenuItem.setVisible(true);
            allLoaded = true;
            friendsAdapter.applyRowType(RowType.SPACER);
        }
    }

    /**
     * Requests the next page of photos for ownerId at photoOffset unless cancelled; after 4 or
     * more retries it moves on to the next friend instead.
     */
    final void loadPhotos() {
        if (!cancelled) {
            if (retryCount >= 4) {
                loadNextFriend();
            } else {
                // Keep at least 334 ms between requests.
                long elapsedTime = SystemClock.elapsedRealtime() - lastRequestTime;
                // Example: a last request 100 ms ago schedules RetryLoadRunnable in 234 ms, and
                // that call rechecks cancelled and the gap.
                if (elapsedTime < 334L) {
                    (new Handler()).postDelayed(new RetryLoadRunnable(this), 334L - elapsedTime);
                } else {
                    VKRequest vkRequest = new VKRequest("execute.getLikedPhotos", VKParameters.from("owner_id", ownerId, "offset", photoOffset, "user_id", userId));
                    vkRequest.attempts = 3;
                    vkRequest.executeWithListener(new LikedPhotosRequestListener(this));
                }
            }
        }
    }

    @Override
    public final void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.color_primary);
        // Example: headerHeight 244 and scrollY 61 give 1 - 183/244 = 0.25; any scroll of 244 or
        // more gives 1, fully opaque.
        float alpha = 1.0f - (float) Math.max(0, headerHeight - scrollY) / headerHeight;
        toolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        View header = headerView;
        // scrollY / 2 is integer division before the float conversion, so scroll 5 moves the
        // header by -2 px, half the list's speed.
        float translationY = -scrollY / 2;
        // The nineoldandroids proxy is used where the platform lacks native view translation.
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(header).setTranslationY(translationY);
        } else {
            header.setTranslationY(translationY);
        }
    }

    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * A first press while loading shows a hint and closes only if pressed again within 3 s; once
     * everything is loaded a single press closes.
     */
    public final void handleBackPress() {
        if (exitHintShown || allLoaded) {
            getActivity().finish();
            // Stops loadPhotos from sending further requests after the activity is gone.
            cancelled = true;
        } else {
            Toast.makeText(getActivity(), getString(R.string.likes_on_close), Toast.LENGTH_SHORT).show();
            exitHintShown = true;
            (new Handler()).postDelayed(new ExitHintResetRunnable(this), 3000L);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        sortMenuItem = menu.findItem(R.id.menu_likes_sort);
        // A menu made again after a rotation still offers sorting once every friend is processed.
        sortMenuItem.setVisible(allLoaded);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean value = true;
        int menuId = menuItem.getItemId();
        if (menuId == android.R.id.home) {
            handleBackPress();
        } else if (menuId == R.id.menu_likes_sort) {
            if (friendsAdapter != null) {
                LikesAdapter adapter = friendsAdapter;
                // Toggles order: mode 0 or 1 sorts descending and sets 2, mode 2 sorts ascending
                // and sets 1, so the first tap gives descending.
                if (adapter.sortMode != 0 && adapter.sortMode != 1) {
                    Collections.sort(adapter.groups, new AscendingLikesComparator(adapter));
                    adapter.sortMode = 1;
                } else {
                    Collections.sort(adapter.groups, new DescendingLikesComparator(adapter));
                    adapter.sortMode = 2;
                }
                adapter.notifyIfIdle();
            }
        } else {
            value = super.onOptionsItemSelected(menuItem);
        }
        return value;
    }
}
