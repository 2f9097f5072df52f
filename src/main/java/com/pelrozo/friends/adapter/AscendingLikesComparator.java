/*
 * Orders LikedPhotoGroup objects by how many photos each holds, fewest first. The casts mean that
 * sorting a list holding any other element type throws ClassCastException.
 */
package com.pelrozo.friends.adapter;

import java.util.Comparator;

public final class AscendingLikesComparator implements Comparator
{
    final LikesAdapter adapter;

    public AscendingLikesComparator(LikesAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        LikedPhotoGroup leftGroup = (LikedPhotoGroup) lhs;
        LikedPhotoGroup rightGroup = (LikedPhotoGroup) rhs;

        int leftCount = leftGroup.photos.size();
        int rightCount = rightGroup.photos.size();

        // An explicit three-way test is used rather than subtraction. For counts 3 and 7 it
        // returns -1, so the 3-photo group sorts earlier.
        return leftCount == rightCount ? 0 : (leftCount > rightCount ? 1 : -1);
    }
}
