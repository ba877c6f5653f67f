package com.bellalix.browserhawk;

/**
 * A class which finds the most suitable BrowserHawk Template given an HTTP_USER_AGENT header.
 */
public
class TemplateMatcher {
    DiskCache templates;
    /**
     * Position settings come from the template, so each template reads the version from its own
     * place in the ua.
     */
    private void fillVersionInfo(BrowserInfoTemplate template, String ua) {
        int versionpos = template.getVersionpos();
        int versionposx = template.getVersionposx();
        String versionposstr = template.getVersionposstr();
        VersionParser parser = new VersionParser(ua, versionpos, versionposx, versionposstr);
        template.setMajorver(parser.getMajorver());
        template.setMinorver(parser.getMinorver());
        template.setVersion(parser.getVersion());
        template.setMinorverlet(parser.getMinorverlet());
        template.setFullversion(parser.getFullversion());
        return;
    }
    /**
     * Keys are tried in sorted order and the first pattern match wins, so key order sets
     * precedence. Returns null when no key matches.
     */
    private String findMatchingKey( String ua ) {
        String[] array = templates.getKeysAsSortedList();
        for ( int i = 0; i < array.length; ++i) {
            String key = array[i];
            MatchLogic ml = new MatchLogic();
            if ( ml.matchPattern( ua, key, false ) ) {
                return key;
            }
        }
        return null;
    }
    /**
     * Returns a BrowserInfo object which is best suited for the ua string passed in.
     */
    public
    BrowserInfo getBestMatch( String ua ) {
        String key = findMatchingKey( ua );
        BrowserInfoTemplate template = (BrowserInfoTemplate)templates.get( key );
        // -1 marks a template whose version fields are not yet set. They are then parsed from this
        // ua and stored through the template's setters.
        if ( template.getMajorver() == -1 ) { // On first use, we fill in certain parts now
            fillVersionInfo( template, ua );
        }
        return template;
    }
    public
    TemplateMatcher( DiskCache cache ) {
        templates = cache;
    }
}
