/*
 * Feed sort modes, with display labels looked up by enum ordinal. values() lists only the first
 * four modes, so getByIndex and indexOf work over positions 0 to 3, and Search appears only
 * through getLabel.
 */
package com.obtatia.yomommajokes.ui.update;

public class FeedSort {
    public enum SortMode {
        Fresh,
        Top,
        Random,
        Favorite,
        Search
    }

    /**
     * Positions must match SortMode ordinals because getLabel indexes by ordinal; Favorite is
     * shown as "Up Votes".
     */
    public static final String[] labels = new String[] { "Fresh", "Top", "Random", "Up Votes", "Search" };

    public static SortMode[] values() {
        return new SortMode[] { SortMode.Fresh, SortMode.Top, SortMode.Random, SortMode.Favorite };
    }
    public static SortMode getByIndex(int index) {
        SortMode[] values = values();
        if (index >= 0 && index < values.length) {
            return values[index];
        } else {
            // Any index outside 0 to 3, including Search's ordinal 4, gives null.
            return null;
        }
    }

    public static String getLabel(SortMode mode) {
        return labels[mode.ordinal()];
    }

    // Returns the number of listed modes when the mode is not listed
    public static int indexOf(SortMode sort) {
        int index = 0;
        for (SortMode current : values()) {
            if (current.equals(sort)) {
                return index;
            } else {
                index++;
            }
        }
        // For Search, or for null, the loop runs to the end and this returns 4.
        return index;
    }
}
