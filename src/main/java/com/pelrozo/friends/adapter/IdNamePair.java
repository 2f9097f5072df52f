/*
 * Holds a numeric id with a display name, both public and mutable.
 */
package com.pelrozo.friends.adapter;

public final class IdNamePair {
    public String name;
    public Long id = 0L;

    public IdNamePair(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
