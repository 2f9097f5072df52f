/*
 * Holds the views of one row: the profile view, its icon, the name text and the PhotosGridView of
 * liked photos.
 */
package com.pelrozo.friends.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrozo.friends.ui.PhotosGrid.PhotosGridView;

/** Паттерн для чтения строки списка. Обычный, ничего интересного */
final class LikesViewHolder {
    View profile;
    ImageView icon;
    TextView name;
    PhotosGridView likes;
}
