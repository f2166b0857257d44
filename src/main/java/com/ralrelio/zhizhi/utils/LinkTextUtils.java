/*
 * Turns plain text into a styled, clickable CharSequence and puts it into a TextView. Web URLs and
 * email addresses become links through the LinkBuilder library, and tag and mention patterns
 * become links that report their inner text to caller listeners. Emoticon spans and an optional
 * red prefix are added last. When no tag listener is given, segments matched by the tag pattern
 * are masked with a placeholder during URL detection and restored afterwards. Each shorter
 * overload fills in defaults and forwards, ending in the eleven-argument setTextWithLinks that
 * does the work.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.ralrelio.zhizhi.main.base.WebActivity;
import com.ralrelio.zhizhi.widget.emoji.util.EmoticonClickMethod;
import com.ralrelio.zhizhi.widget.emoji.util.EmoticonSpanInserter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTextUtils {
    /**
     * Built once by getDefaultLinkFilters and reused by every later call, so its click listeners
     * keep the application context passed on the first call.
     */
    private static List<Link> linkFilters = null;

    static class WebLinkClickListener implements Link.OnClickListener {
        final Context context;

        WebLinkClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(String str) {
            Intent intent = new Intent(this.context, WebActivity.class);
            if (!str.contains("http")) {
                str = "http://" + str;
            }
            intent.putExtra("webUrl", str);
            // The stored context is the application context, not an Activity, and starting an
            // activity from it needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    static class EmailLinkClickListener implements Link.OnClickListener {
        final Context context;

        EmailLinkClickListener(Context context) {
            this.context = context;
        }

        /**
         * Sends an ACTION_SEND intent through a chooser, with the clicked address as the single
         * recipient.
         */
        @Override
        public void onClick(String str) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{str});
            intent.setType("text/csv");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(Intent.createChooser(intent, "EMail File"));
        }
    }

    public interface MentionClickListener {
        void onClick(String str);
    }

    public interface TagClickListener {
        void onClick(String str);
    }

    /**
     * Lazily creates the web filter and then the email filter; once the list exists, later calls
     * ignore their context argument and return the cached list.
     */
    private static List<Link> getDefaultLinkFilters(Context context) {
        if (linkFilters == null) {
            linkFilters = new ArrayList();
            Link webLink = new Link(Patterns.WEB_URL);
            webLink.setUnderlined(false);
            webLink.setTextColor(Color.parseColor("#2D8CF0"));
            webLink.setOnClickListener(new WebLinkClickListener(context));
            Link emailLink = new Link(Patterns.EMAIL_ADDRESS);
            emailLink.setTextColor(Color.parseColor("#2D8CF0"));
            emailLink.setOnClickListener(new EmailLinkClickListener(context));
            linkFilters.add(webLink);
            linkFilters.add(emailLink);
        }
        return linkFilters;
    }

    /**
     * Returns a fresh list on each call: the blue tag link always, and the purple mention link
     * only when a mention listener is given. Both click handlers drop the first and last character
     * of the match before reporting it, so a match "xabcx" arrives as "abc"; a one-character match
     * would make substring throw.
     */
    public static List<Link> createBracketFilters(Context context, final TagClickListener tagClickListener, final MentionClickListener mentionClickListener) {
        List<Link> filters = new ArrayList<>();
        Link tagLink = new Link(Pattern.compile(""));
        tagLink.setTextColor(Color.parseColor("#2D8CF0"));
        tagLink.setUnderlined(false);
        tagLink.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String str) {
                if (tagClickListener != null) {
                    tagClickListener.onClick(str.substring(1, str.length() - 1));
                }
            }
        });
        filters.add(tagLink);
        if (mentionClickListener != null) {
            Link mentionLink = new Link(Pattern.compile(""));
            mentionLink.setTextColor(Color.parseColor("#8E5CE6"));
            mentionLink.setUnderlined(false);
            mentionLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String str) {
                    if (mentionClickListener != null) {
                        mentionClickListener.onClick(str.substring(1, str.length() - 1));
                    }
                }
            });
            filters.add(mentionLink);
        }
        return filters;
    }

    /**
     * All overloads that reach the nine-argument form pass no listeners and a false detection
     * flag, so they add no web, email, tag or mention links and set no movement method, but they
     * still insert emoticons.
     */
    public static void setTextWithLinks(Context context, TextView textView, CharSequence charSequence) {
        setTextWithLinks(context, textView, charSequence, 1.0f);
    }

    public static void setTextWithLinks(Context context, TextView textView, CharSequence charSequence, float f) {
        setTextWithLinks(context, textView, charSequence, f, "");
    }

    public static void setTextWithLinks(Context context, TextView textView, CharSequence charSequence, float f, String str) {
        setTextWithLinks(context, textView, charSequence, f, str, false);
    }

    public static void setTextWithLinks(Context context, TextView textView, CharSequence charSequence, float f, String str, boolean z) {
        setTextWithLinks(context, textView, charSequence, f, str, z, false, null, null);
    }

    /**
     * Its z2 becomes the final overload's link-detection flag z3.
     */
    public static void setTextWithLinks(Context context, TextView textView, CharSequence charSequence, float f, String str, boolean z, boolean z2, TagClickListener tagClickListener, MentionClickListener mentionClickListener) {
        setTextWithLinks(context, textView, charSequence, f, str, z, z2, true, tagClickListener, mentionClickListener);
    }

    /**
     * Forwards with emoticon insertion (z) and the movement method flag (z4) forced on; its z2 is
     * passed on as the detection flag.
     */
    public static void setTextWithLinks(Context context, TextView textView, CharSequence charSequence, float f, String str, boolean z, boolean z2, boolean z3, TagClickListener tagClickListener, MentionClickListener mentionClickListener) {
        setTextWithLinks(context, textView, charSequence, f, str, true, z, z2, true, tagClickListener, mentionClickListener);
    }

    /**
     * Runs four stages in order: masking of tag-pattern segments when there is no tag listener,
     * web and email detection when z3 is set, tag and mention detection when either listener is
     * given, then the prefix, emoticon spans and prefix colour.
     */
    public static void setTextWithLinks(Context context, TextView textView, CharSequence charSequence, float f, String str, boolean z, boolean z2, boolean z3, boolean z4, TagClickListener tagClickListener, MentionClickListener mentionClickListener) {
        // Everything below uses the application context, which matches what the cached default
        // filters hold.
        Context applicationContext = context.getApplicationContext();
        List<String> arrayList = new ArrayList<>();
        String placeholder = StringUtils.hexToString("");
        CharSequence spannableString;
        if (tagClickListener == null) {
            // matched segments are swapped for a placeholder while the default links are detected
            Matcher matcher = Pattern.compile("").matcher(charSequence);
            String text = charSequence.toString();
            // The matcher scans the original text, so a segment occurring twice is recorded twice;
            // replace() swaps all copies on the first find, leaving one placeholder per recorded
            // entry.
            while (matcher.find()) {
                String group = matcher.group();
                arrayList.add(group);
                text = text.replace(group, placeholder);
            }
            spannableString = new SpannableString(text);
        } else {
            spannableString = charSequence;
        }
        CharSequence linkedText;
        // When z3 is false or LinkBuilder returns null, the masked text is used without web or
        // email links.
        if (!z3 || (linkedText = LinkBuilder.from(applicationContext, spannableString.toString()).addLinks(getDefaultLinkFilters(applicationContext)).build()) == null) {
            linkedText = spannableString;
        }
        if (tagClickListener == null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(linkedText);
            linkedText = spannableStringBuilder;
            // Restores segments left to right: each recorded segment replaces the first
            // placeholder still present, which matches the order in which they were found.
            for (String str2 : arrayList) {
                if (spannableStringBuilder.toString().contains(placeholder)) {
                    int index = spannableStringBuilder.toString().indexOf(placeholder);
                    spannableStringBuilder.replace(index, index + placeholder.length(), str2);
                }
            }
        }
        CharSequence spannableText;
        CharSequence bracketLinks;
        // With neither listener no bracket pass runs and bracketLinks stays null, so only z3 can
        // enable the movement method below.
        if (tagClickListener == null && mentionClickListener == null) {
            bracketLinks = null;
            spannableText = linkedText;
        } else {
            bracketLinks = LinkBuilder.from(applicationContext, linkedText.toString()).addLinks(createBracketFilters(applicationContext, tagClickListener, mentionClickListener)).build();
            spannableText = bracketLinks != null ? bracketLinks : linkedText;
        }
        // The prefix str goes in front as plain text, ahead of the linked text.
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(str).append(spannableText);
        if (z) {
            // The offsets of the emoticon spans are computed over str plus the text, which matches
            // the builder's content with the prefix included.
            EmoticonSpanInserter.insertEmoticonSpans(applicationContext, textView, str + spannableText, spannableStringBuilder2, -2, -2, f);
        }
        if (!str.equals("")) {
            // Only the prefix range is coloured; SPAN_EXCLUSIVE_INCLUSIVE makes text inserted
            // right after the prefix take the colour too.
            spannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannableStringBuilder2);
        textView.setTag(Boolean.valueOf(false));
        // The movement method is set only when a link pass could have produced spans and z4 allows
        // it.
        if ((z3 || bracketLinks != null) && z4) {
            textView.setMovementMethod(EmoticonClickMethod.getInstance());
        }
    }
}
