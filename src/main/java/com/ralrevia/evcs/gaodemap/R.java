package com.ralrevia.evcs.gaodemap;

public final class R {

    public static final class drawable {
        public static final int icon_openmap_mark = 2131165518;
        public static final int defaultcluster = 2131165338;

    }
}
