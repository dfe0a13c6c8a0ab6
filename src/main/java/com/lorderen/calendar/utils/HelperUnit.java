/*
 * Turns an HTML string into a SpannableString whose web URLs are clickable.
 */
package com.lorderen.calendar.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;

public class HelperUnit {
    @SuppressWarnings("deprecation")
    public static SpannableString fromHtml(String str) {
        SpannableString spannablestring;
        // Android N added the flags overload, and legacy mode keeps the same paragraph handling as
        // the single-argument form used on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannablestring = new SpannableString(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
        } else {
            spannablestring = new SpannableString(Html.fromHtml(str));
        }
        // Linkify runs after HTML parsing, so bare URLs in the text become links as well as
        // existing anchors.
        Linkify.addLinks(spannablestring, Linkify.WEB_URLS);
        return spannablestring;
    }

}
