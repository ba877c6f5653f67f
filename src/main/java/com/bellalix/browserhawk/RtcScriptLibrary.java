package com.bellalix.browserhawk;

import java.io.IOException;
import java.util.HashMap;

/**
 * The DetectRTC script and its licence (from the npm package detectrtc), read once from the
 * resources of the same name. The licence is given as a script comment.
 */
class RtcScriptLibrary {

    private static HashMap scripts = new HashMap();

    /** The text of "DetectRTC.min.js" or "DetectRTC.license". */
    static synchronized String get(String name) {
        String text = (String)scripts.get(name);
        if (text == null) {
            try {
                text = ResourceLocator.getAsString(name);
            } catch (IOException e) {
                throw new BrowserHawkException("Could not load " + name + ": " + e.getMessage());
            }
            if (name.endsWith(".license"))
                text = "/*\n" + text.replace("*/", "* /") + "\n*/";
            scripts.put(name, text);
        }
        return text;
    }
}
