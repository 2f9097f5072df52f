/*
 * Feeds a list view with one row per LikedPhotoGroup, each showing the owner's avatar, name and a
 * PhotosGridView of the group's photos. Each row finds its user through the group's userIndex, so
 * both groups and users must be filled before the list draws. Refreshes go through notifyIfIdle:
 * while a photo is open full-screen, between onOpenStarted and onCloseFinished, a refresh is only
 * recorded, and closing the viewer posts NotifyRunnable to apply it. Every grid gets a
 * PhotoViewerController built with this adapter as its callback.
 */
package com.pelrozo.friends.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.pelrozo.friends.R;
import com.pelrozo.friends.utils.ProfileNavigator;
import com.pelrozo.friends.ui.PhotoViewer.PhotoViewerCallback;
import com.pelrozo.friends.ui.PhotoViewer.PhotoViewerController;
import com.pelrozo.friends.ui.PhotosGrid.PhotosGridView;

import java.util.ArrayList;

/**
 * Основной класс, обеспечивающий отображение общего списка лайков
 */
public final class LikesAdapter extends BaseAdapter implements PhotoViewerCallback {
    /**
     * Created once from the activity and reused for every row inflation in getView.
     */
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * These are avatar options: the user drawable stands in while loading, for an empty URL and on
     * failure, and results are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions;
    /**
     * A single caller-supplied view that only applyRowType resizes. It is separate from the rows
     * getView inflates.
     */
    private View rowView;
    /** Позиция скролла в списке. */
    public int scrollPosition = 0;
    /** Активность, в которой показывается список */
    Activity activity;

    /** Пользователи, на которых группы ссылаются по индексу. */
    public ArrayList<UserItem> users;
    /** Группы лайкнутых фотографий, по одной на пользователя */
    public ArrayList<LikedPhotoGroup> groups = new ArrayList<LikedPhotoGroup>();
    /** Порядок групп: 0 исходный, 1 по возрастанию лайков, 2 по убыванию */
    public int sortMode = 0;
    /**
     * True between onOpenStarted and onCloseFinished. While it is set, notifyIfIdle defers the
     * refresh instead of running it.
     */
    private boolean loading = false;
    /**
     * Records that a refresh was requested while loading was true, so onCloseFinished knows to
     * replay it.
     */
    private boolean refreshPending = false;

    /** Конструктор */
    public LikesAdapter(Activity activity, View rowView) {
        super();

        inflater = LayoutInflater.from(activity);
        this.imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.user);
        builder.showImageForEmptyUri(R.drawable.user);
        builder.showImageOnFail(R.drawable.user);
        builder.displayer(new SimpleBitmapDisplayer());
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();

        this.rowView = rowView;
        this.activity = activity;
    }

    /**
     * Sizes the supplied row view: CONTENT gives a fixed 90 dp height, and SPACER gives 5 dp with
     * its progress view hidden. Any other value changes nothing. Both the minimum height and the
     * layout params are set, so the list lays the view out at exactly that height.
     */
    public void applyRowType(int type) {
        if (type == RowType.CONTENT) {
            int height = ProfileNavigator.dpToPx(90.0F);
            this.rowView.setMinimumHeight(height);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            this.rowView.setLayoutParams(params);
        }
        else if (type == RowType.SPACER) {
            int height = ProfileNavigator.dpToPx(5.0F);

            // The SPACER branch needs rowView to contain a view with id progress. Otherwise
            // findViewById returns null and setVisibility throws.
            View progress = this.rowView.findViewById(R.id.progress);
            progress.setVisibility(View.GONE);

            this.rowView.setMinimumHeight(height);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            this.rowView.setLayoutParams(params);
        }
    }

    /** Хендлер для открытия полноэкранной фотографии */
    @Override
    public void onOpenStarted() {
        loading = true;
    }

    /** Хендлер для закрытия полноэкранной фотографии: выполняет отложенное обновление */
    @Override
    public void onCloseFinished() {
        loading = false;
        if (refreshPending) {
            // The refresh is posted rather than called directly, so it runs on a later looper pass
            // after this callback returns. It goes back through notifyIfIdle, which checks loading
            // again. new Handler() binds to the calling thread's looper.
            new Handler().post(new NotifyRunnable(this));
        }
    }

    /** Обновляет список, если фотография не открыта; иначе откладывает обновление */
    public void notifyIfIdle() {
        // While a photo is open, the refresh is only flagged, so repeated calls collapse into one
        // pending refresh. The flag is cleared only after a real notification.
        if (!loading) {
            super.notifyDataSetChanged();
            refreshPending = false;
        }
        else refreshPending = true;
    }

    /** Возвращает количество всех групп */
    @Override
    public int getCount() {
        // A null groups list reads as an empty list rather than throwing.
        return this.groups != null ? this.groups.size() : 0;
    }

    /** Заглушка */
    @Override
    public Object getItem(int position) {
        // Every position yields null and getItemId yields 0. getView reads groups directly instead
        // of going through these.
        return null;
    }

    /** Заглушка */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** Создает список одной группы (логика того, как отрисовать одну группу) */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LikedPhotoGroup group = this.groups.get(position);
        // userIndex must be a valid index into users. A group with an out-of-range index throws
        // IndexOutOfBoundsException when its row is drawn.
        UserItem user = this.users.get(group.userIndex);

        LikesViewHolder holder;
        // A recycled view without a tag did not come from this branch, so it is replaced by a
        // fresh inflation rather than being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.likes_fragment_list_item, parent, false);

            holder = new LikesViewHolder();
            holder.profile = convertView.findViewById(R.id.friend_profile);
            holder.icon = (ImageView) convertView.findViewById(R.id.friend_icon);
            holder.name = (TextView) convertView.findViewById(R.id.friend_name);
            holder.likes = (PhotosGridView) convertView.findViewById(R.id.friend_likes);

            // A new grid is wired fully once: the activity, its photo list, the row layout, the
            // shared image loader, grid display options and a photo viewer.
            PhotosGridView view = holder.likes;
            Activity activity = this.activity;
            ArrayList photos = group.photos;
            view.activity = activity;
            view.photos = photos;
            view.rowsInfo = view.getRowsInfo();
            view.imageLoader = ImageLoader.getInstance();

            // Grid cells show the background colour while loading, for empty URLs and on failure.
            // They are reset before each load so a reused cell does not show an older image.
            // Images are decoded to the exact cell size in RGB_565, which uses two bytes per
            // pixel.
            DisplayImageOptions.Builder gridBuilder = new DisplayImageOptions.Builder();
            gridBuilder.showImageOnLoading(R.color.likes_grid_item_bg);
            gridBuilder.showImageForEmptyUri(R.color.likes_grid_item_bg);
            gridBuilder.showImageOnFail(R.color.likes_grid_item_bg);
            gridBuilder.imageScaleType(ImageScaleType.EXACTLY);
            gridBuilder.resetViewBeforeLoading(true);
            Bitmap.Config config = Bitmap.Config.RGB_565;
            if (config == null) {
                throw new IllegalArgumentException("bitmapConfig can't be null");
            }
            gridBuilder.bitmapConfig(config);
            gridBuilder.cacheInMemory(true);
            gridBuilder.cacheOnDisk(true);
            view.displayOptions = gridBuilder.build();
            // The adapter is passed as the PhotoViewerCallback, so this viewer's open and close
            // events can toggle the deferred-refresh state.
            view.photoViewer = new PhotoViewerController(activity, this);

            convertView.setTag(holder);
        }
        else {
            // For a recycled row, only the photos and row layout are swapped before the grid is
            // redrawn. The viewer and display options from the first inflation are kept.
            holder = (LikesViewHolder) convertView.getTag();

            PhotosGridView view = holder.likes;
            view.photos = group.photos;
            view.rowsInfo = view.getRowsInfo();
            view.refresh();
        }

        // Загружаем фото пользователя
        imageLoader.displayImage(user.photoUrl, holder.icon, displayOptions);
        // The name and profile listener are set again on every call, for new and recycled rows
        // alike, so a reused row never keeps the previous user's name or click target.
        holder.name.setText(user.fullName);

        // По клику на профиль открываем страницу пользователя
        holder.profile.setOnClickListener(new OpenProfileListener(this, user));

        return convertView;
    }
}
