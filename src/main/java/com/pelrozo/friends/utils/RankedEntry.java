/*
 * A plain record of id and score created by RankedList.addScore. The constructor leaves name and
 * photoUrl null.
 */
package com.pelrozo.friends.utils;

/** Запись списка: идентификатор и оценка. */
public final class RankedEntry {

    final RankedList owner;
    public long id;
    public int score;
    public String name;
    public String photoUrl;

    public RankedEntry(RankedList owner, long id, int score) {
        this.owner = owner;
        this.id = id;
        this.score = score;
    }
}
