// Stand-in for RichText (com.zzhoujay.richtext), the HTML text renderer, which Maven Central does not
// serve. The app calls only clear(tag) when a screen closes, to drop what was rendered for that tag;
// nothing is rendered through this stand-in, so there is nothing to drop.
package com.zzhoujay.richtext;

public final class RichText {

    private RichText() {
    }

    public static void clear(Object tag) {
    }
}
