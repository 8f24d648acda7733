/*
 * Turns HTML anchor tags inside plain text into clickable spans: linkify reduces each anchor to
 * its link text and attaches a span that opens the href with a view intent through
 * ActivityLauncher.
 */
package net.brisavik.android.hotspring.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InlineLinkSpan extends ClickableSpan {
    private static final Pattern LINK_PATTERN;
    static {
        // Group 1 captures the optionally quoted href, group 2 any later attributes, group 3 the
        // link text, which cannot contain another tag.
        LINK_PATTERN = Pattern.compile("<a[^>]+href=[\\\"\']?([-_.!~*()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)[\\\"\']?([^>]*)>([^<]*)</a>");
    }
    
    private InlineLinkSpan(Activity context, String url) {
        this.activity = context;
        this.url = url;
    }

    public static SpannableStringBuilder linkify(Activity context, String description) {
        SpannableStringBuilder buffer = null;
        // A null context or description returns null rather than an empty builder.
        if (context != null && description != null) {
            int lastIndex = 0;
            buffer = new SpannableStringBuilder();
            Matcher matcher = LINK_PATTERN.matcher(description);
            int textLength = description.length();
            while (matcher.find()) {
                InlineLinkSpan span = new InlineLinkSpan(context, matcher.group(1));
                // Text between the previous match and this one is copied as is, then the span
                // covers only the appended link text: "See <a href="u">here</a>." becomes "See
                // here." with "here" clickable.
                buffer.append(description.substring(lastIndex, matcher.start()));
                int spanStart = buffer.length();
                buffer.append(matcher.group(3));
                buffer.setSpan(span, spanStart, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastIndex = matcher.end();
            }
            buffer.append(description.substring(lastIndex, textLength));
        }
        return buffer;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityLauncher.create(activity).launch(intent);
    }

    private Activity activity;
    private String url;
}
