/*
 * Finds the stored browser template for a user-agent string. findMatchingKey tests the cache's
 * keys in sorted order with MatchLogic and keeps the first one that matches. getBestMatch fetches
 * that template, and when the template holds no version data, applyVersionInfo parses the version
 * from the user agent using the template's position settings.
 */
package com.bellalix.browserhawk;

public class TemplateMatcher  {
    
    DiskCache templates;
    
    private void applyVersionInfo(BrowserInfoTemplate template, String userAgent) {
        try {
            int versionpos = template.getVersionpos();
            int versionposx = template.getVersionposx();
            String versionposstr = template.getVersionposstr();
            
            // The template's three version-position settings are passed with the user agent to
            // BrowserVersion, and all five version fields are copied back from it.
            BrowserVersion vi = new BrowserVersion(userAgent, versionpos,
                    versionposx, versionposstr);
            template.setMajorver(vi.getMajorver());
            template.setMinorver(vi.getMinorver());
            template.setVersion(vi.getVersion());
            template.setMinorverlet(vi.getMinorverlet());
            template.setFullversion(vi.getFullversion());
        } catch (ProbeRuntimeException e) {throw e;}
    }
    
    private String findMatchingKey(String userAgent) {
        try {
            // Because the scan stops at the first hit, the sorted order decides between keys that
            // match the same user agent. A null result means nothing matched.
            String[] sortedKeys = templates.getKeysAsSortedList();
            String matchingKey = null;
            
            for (int i = 0; i < sortedKeys.length; i++) {
               String nextKey = sortedKeys[i];
				MatchLogic  matchLogic = new MatchLogic();
				boolean result = matchLogic.matchPattern(userAgent, nextKey,false);
                if (result) {
                   matchingKey = nextKey;
                   break;
                }
            }
            return matchingKey;
        } catch (ProbeRuntimeException e) {throw e;}
    } 

  public BrowserInfo getBestMatch(String userAgent) {
      try {
          String matchingKey = findMatchingKey(userAgent);
          BrowserInfoTemplate template =
              (BrowserInfoTemplate)templates.get(matchingKey);
          // A major version of -1 marks a template without version data. The fields are set on
          // this call's copy, as DiskCache.get hands out a clone of the stored template.
          if (template.getMajorver() == -1) {
              applyVersionInfo(template, userAgent);
          }
          return template;
      } catch (ProbeRuntimeException e) {throw e;}
  }

    public TemplateMatcher(DiskCache templates) {
        this.templates = templates;
    }
}
