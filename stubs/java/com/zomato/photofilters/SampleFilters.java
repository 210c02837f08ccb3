// Stand-in for photofilters' preset filters: five visibly different settings of the stub Filter.
package com.zomato.photofilters;

import com.zomato.photofilters.imageprocessors.Filter;

public class SampleFilters {

    /**
     * The library's own presets stack curves and subfilters, not these four numbers.
     */
    public static Filter getStarLitFilter() {
        return new Filter(30, 1.2f, 1f, 0);
    }

    public static Filter getBlueMessFilter() {
        return new Filter(0, 1f, 1f, 0x500040FF);
    }

    public static Filter getAweStruckVibeFilter() {
        return new Filter(10, 1.4f, 1.5f, 0);
    }

    public static Filter getLimeStutterFilter() {
        return new Filter(0, 1f, 1.2f, 0x4080FF00);
    }

    public static Filter getNightWhisperFilter() {
        return new Filter(-40, 0.8f, 0.4f, 0);
    }
}
