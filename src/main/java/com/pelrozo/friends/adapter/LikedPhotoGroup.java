/*
 * Holds one user's liked photos, with the user referred to by position in LikesAdapter.users.
 */
package com.pelrozo.friends.adapter;

import java.util.ArrayList;

public final class LikedPhotoGroup
{
    public int userIndex;
    public ArrayList photos;

    public LikedPhotoGroup()
    {
        this.photos = new ArrayList();
    }
}
