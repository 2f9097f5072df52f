/*
 * Defines two int show-mode constants, LAY_DOWN as 1 and PULL_OUT as 2, and a private array of
 * both, and only code in its package can construct it.
 */
package com.daimajia.swipe;

public final class ShowMode
{

    public static final int LAY_DOWN = 1;
    public static final int PULL_OUT = 2;
    /**
     * Holds LAY_DOWN and PULL_OUT, in that order, and is filled once in the static block.
     */
    private static final int values[];

    static 
    {
        values = (new int[] {
            LAY_DOWN, PULL_OUT
        });
    }

    protected ShowMode()
    {
    }
}
