package com.bellalix.browserhawk;

/**
 * Reads the fonts-to-check list.
 */
class FontListUtil {

    /** True when the list asks for every installed font: the single entry "all". */
    static boolean isAllFonts(String[] fonts) {
        return (fonts != null) && (fonts.length == 1) && "all".equalsIgnoreCase(fonts[0]);
    }
}
