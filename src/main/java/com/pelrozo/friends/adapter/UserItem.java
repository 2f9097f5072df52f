/*
 * One user's id, display name and avatar URL as shown in the likes list.
 */
package com.pelrozo.friends.adapter;

public final class UserItem
{
    public Long userId;
    public String fullName;
    public String photoUrl;

    public UserItem(Long userId, String firstName, String lastName, String photoUrl)
    {
        this.userId = userId;
        // The names are joined with one space. A null part appears as the text "null", so first
        // name "A" with a null last name gives "A null".
        this.fullName = firstName + " " + lastName;
        this.photoUrl = photoUrl;
    }
}
