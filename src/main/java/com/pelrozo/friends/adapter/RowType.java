/*
 * Integer constants for the two row kinds that LikesAdapter.applyRowType handles.
 */
package com.pelrozo.friends.adapter;

public final class RowType
{
    public static final int CONTENT = 1;
    public static final int SPACER = 2;

    private static final int[] values = new int[] { CONTENT, SPACER };
}
