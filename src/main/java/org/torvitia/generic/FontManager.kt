/*
 * Supplies typefaces by name and wraps strings in spans that draw chosen characters, or a whole
 * text, in those typefaces. A lazily built cache starts with the platform families in
 * builtInFontTypes, and getFontFace adds asset fonts to it the first time each is requested. Each
 * render method copies its input into a SpannableString, finds the characters to style and
 * attaches CustomTypefaceSpan objects fed by getFontFace.
 */
package org.torvitia.generic

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import java.io.IOException

open class FontManager(context: Context) {

    private var mCtx: Context? = context
    /**
     * Keys are the names callers pass, and the map grows as getFontFace caches each asset font it
     * loads.
     */
    private val fontFaceMap: HashMap<String, Typeface> by lazy { getAndLoadBuildInTypefaces() }

    /**
     * These are resolved with Typeface.create instead of from assets, and they are appended after
     * the asset names in the font list.
     */
    val builtInFontTypes = arrayOf<String>(
        "monospace"
    )

    var headerFontKey: String = ""
    open val allAvailableFonts : ArrayList<String> by lazy { getAllFonts() }

    private fun getAllFonts(): ArrayList<String> {
        val array1 = arrayOf<String>(
            "Roboto",
            "Dyslexie",
            "LibreFranklin",
            "Quicksand",
            "NotoSerif",
            "Lohit-Tamil",
            "Lohit-Devanagari",
            "Mallanna",
            "Meera",
            "AnmolUni"
        )
        // The built-in names are read from the app-wide manager returned by VgrApp, not from this
        // instance.
        val array2 = VgrApp.getFontManager().builtInFontTypes
        // With the arrays as written, the list has eleven entries, with the asset names first.
        return ArrayList(array1.toList()).apply {
            addAll(array2.toList())
        }
    }

    /**
     * This is also the lazy initializer of fontFaceMap, and each call returns a fresh map holding
     * the NORMAL style of every built-in family.
     */
    fun getAndLoadBuildInTypefaces() : HashMap<String, Typeface> {
        val hashMap = HashMap<String, Typeface>()
        builtInFontTypes.forEach { fontString ->
            val typeface = Typeface.create(fontString, Typeface.NORMAL)
            hashMap[fontString] = typeface
        }
        return hashMap
    }


    /**
     * A failed load is printed and not cached, so the call returns null and the next request for
     * that name tries the asset again.
     */
    fun getFontFace(fontFace: String): Typeface? {
        if (fontFaceMap.containsKey(fontFace)) {
            return fontFaceMap[fontFace]
        } else {
            // Fonts are loaded from public/fonts when the assets contain a "public" folder,
            // otherwise from fonts/.
            try {
                // The asset root is listed on every miss; for example, "Meera" with a top-level
                // "public" folder loads public/fonts/Meera.ttf.
                if (!mCtx!!.assets.list("")!!.contains("public")) {
                    fontFaceMap[fontFace] = Typeface.createFromAsset(
                        mCtx!!.assets,
                        "fonts/$fontFace.ttf"
                    )
                } else {
                    fontFaceMap[fontFace] = Typeface.createFromAsset(
                        mCtx!!.assets,
                        "public/fonts/$fontFace.ttf"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return fontFaceMap[fontFace]
        }
    }

    /**
     * Handle rendering of our CC symbol in a paragraph separately, with our custom font.
     */
    fun renderCCString(input: String?): SpannableString {
        // An empty or null input returns an empty string early.
        if(input.isNullOrEmpty()) return SpannableString("")
        // Only the first occurrence is styled, so for "A 4 B 4" the span covers index 2 alone, and
        // SPAN_EXCLUSIVE_INCLUSIVE extends it over text inserted right after it.
        val matchStart = input!!.indexOf("4", startIndex = 0, ignoreCase = false) // 4 is CC in our fonts.
        val spanString = SpannableString(input)
        if (matchStart != -1) {
            spanString.setSpan(
                CustomTypefaceSpan(getFontFace("vgr-app-icons")),
                matchStart,
                matchStart + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        return spanString
    }

    /**
     * Handle rendering of selected item symbol in selectables lists.
     */
    fun renderCheckedString(input: String?, checkColor: Int): SpannableString {
        // The first character becomes the mark and the space separates it from the label, so all
        // three spans cover index 0 only.
        val builder = SpannableStringBuilder("S ")
        builder.append(AndroidUtils.getSmallCapsString(input))
        builder.setSpan(
            CustomTypefaceSpan(getFontFace("vgr-app-icons")),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(checkColor),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(RelativeSizeSpan(1.3f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return SpannableString(builder)
    }

    /**
     * A null input returns an empty string; otherwise the whole text gets the named font, whose
     * typeface is null if it failed to load.
     */
    fun renderFont(input: String?, fontName: String): SpannableString {
        if (null == input) return SpannableString("")
        val spanString = SpannableString(input).also {
            it.setSpan(
                CustomTypefaceSpan(getFontFace(fontName)),
                0,
                input.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spanString
    }

    /**
     * Handle rendering of our Gap Tape symbol in a paragraph separately, with our custom font.
     */
    fun renderGapTapeString(input: String?): SpannableString {
        if(input.isNullOrEmpty()) return SpannableString("")
        // This follows the same first-match rule as renderCCString.
        val matchStart = input!!.indexOf("8", startIndex = 0, ignoreCase = false) // 8 is gap tape in our fonts.
        val spanString = SpannableString(input)
        if (matchStart != -1) {
            spanString.setSpan(
                CustomTypefaceSpan(getFontFace("vgr-app-icons")),
                matchStart,
                matchStart + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        return spanString
    }

    /**
     * This styles every matching character, not only the first; only null exits early, and an
     * empty input yields an empty string with no spans.
     */
    fun renderVgrEagleSpannable(input: CharSequence?): SpannableString {
        if (null == input) return SpannableString("")
        val locations = mutableListOf<Int>()
        // For example, matches at 0 and 4 produce the one-character spans [0,1) and [4,5).
        for (i in input.indices) {
            // Collect the positions of the eagle glyph.
            if (input[i] == '\uf6e1') {
                locations.add(i)
            }
        }
        val spanString = SpannableString(input)
        locations.forEach {
            spanString.setSpan(
                CustomTypefaceSpan(getFontFace("vgr-eagle")),
                it,
                it + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spanString
    }

    /**
     * This does the same scan as renderVgrEagleSpannable, but takes String input.
     */
    fun renderVgrEagleSpannableString(input: String?): SpannableString {
        if (null == input) return SpannableString("")
        val locations = mutableListOf<Int>()
        for (i in input.indices) {
            // Collect the positions of the eagle glyph.
            if (input[i] == '\uf6e1') {
                locations.add(i)
            }
        }
        val spanString = SpannableString(input)
        locations.forEach {
            spanString.setSpan(
                CustomTypefaceSpan(getFontFace("vgr-eagle")),
                it,
                it + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spanString
    }


    /**
     * This only records the key; no font is loaded or checked here.
     */
    fun setHeaderFont(fontType: String) {
        headerFontKey = fontType
    }
}
