package com.obtatia.yomommajokes;

/**
 * Attribute sets read by the custom views, at the indices their code reads.
 */
public final class AttrStyleables {

    public static final class Styleables {
        // 0 font, 1 text case
        public static final int[] CustomFontTextView = R.styleable.CustomFontTextView;
        // 0 to 13 as LoaderLayout lists them
        public static final int[] LoaderLayout = R.styleable.LoaderLayout;
    }
}
