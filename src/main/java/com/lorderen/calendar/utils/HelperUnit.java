package com.lorderen.calendar.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;

public class HelperUnit {
    @SuppressWarnings("deprecation")
    public static SpannableString fromHtml(String str) {
        SpannableString spannablestring;
        if(Build.VERSION.SDK_INT >= 24) {
            spannablestring = new SpannableString(Html.fromHtml(str, 0));
        } else {
            spannablestring = new SpannableString(Html.fromHtml(str));
        }
        Linkify.addLinks(spannablestring, 1);
        return spannablestring;
    }

}
