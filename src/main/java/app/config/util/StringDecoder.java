/*
 * Identity pass-through: decode returns its argument unchanged, null included, and performs no
 * transformation.
 */
package app.config.util;

/**
 * Decoder of the wallpaper code's hidden texts. They stay hidden: the text is given back as it is.
 */
public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
