/*
 * Helpers that turn simple HTML into display text: break normalization, tag stripping,
 * version-dependent HTML parsing, URL span replacement and whitespace trimming of spanned text.
 */
package app.download;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;

import org.torvitia.lifeline.ui.AgapaoUrlSpan;

public final class HtmlUtils {

    public static String normalizeBreaks(String body) {
        // Newlines are doubled before tags become \n\n, so breaks produced from tags are not
        // doubled again. The final single pass turns each run of four newlines into two, so a\n\nb
        // stays a\n\nb.
        return body.replace("\n", "\n\n").replace("</p>", "\n\n").replace("<p>", "").replace("<br />", "\n\n")
                .replace("<br>", "\n\n").replace("\n\n\n\n", "\n\n");
    }

    public static Spanned fromHtmlCompat(String htmlString) {
        // API 24 and later need a mode flag; legacy mode matches the older single-argument
        // behaviour.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(htmlString);
    }

    public static String stripTags(String body) {
        // The lazy match removes each < through the nearest >, but . does not cross a newline, so
        // a tag split over two lines is kept.
        return body.replaceAll("\\<.*?>", "");
    }

    public static void replaceUrlSpans(CharSequence text) {
        if (text instanceof Spannable) {
            Spannable s = (Spannable) text;
            for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
                // Bounds are read before removal, since a removed span no longer reports its
                // position; non-Spannable text is left untouched.
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                s.removeSpan((Object) span);
                s.setSpan(new AgapaoUrlSpan(span.getURL()), start, end, 0);
            }
        }
    }

    public static String htmlFromText(String myText) {
        // Runs of two or more newlines become exactly two, then each newline becomes a br tag, and
        // the parsed markup is returned as plain text. For example, a\n\n\nb comes back as a\n\nb,
        // and empty input gives an empty string.
        String withBreaks = myText.replaceAll("[\n]{2,}", "\n\n").replace("\n", "<br />");
        String html;
        if (withBreaks != null && withBreaks.length() != 0) {
            if (Build.VERSION.SDK_INT >= 24) {
                html = Html.fromHtml(withBreaks, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                html = Html.fromHtml(withBreaks).toString();
            }
            return html;
        }
        return "";
    }

    public static CharSequence trimWhitespace(Spanned source) {
        int len = source.length();
        int start;
        for (start = 0; start < len && Character.isWhitespace(source.charAt(start)); start++) {
        }
        // Drop trailing whitespace after the leading part is skipped.
        while (len > start && Character.isWhitespace(source.charAt(len - 1))) {
            len--;
        }
        // Whitespace-only input gives an empty sequence, since len cannot pass start. For example,
        // "  hi \n" gives start 2 and len 4, so the result is "hi".
        return source.subSequence(start, len);
    }
}
