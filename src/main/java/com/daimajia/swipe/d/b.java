package com.daimajia.swipe.d;

public final class b
{

    public static final int a = 1;
    public static final int b = 2;
    /**
     * Holds a and b, in that order, and is filled once in the static block.
     */
    private static final int c[];

    static 
    {
        c = (new int[] {
            a, b
        });
    }

    protected b()
    {
    }
}
