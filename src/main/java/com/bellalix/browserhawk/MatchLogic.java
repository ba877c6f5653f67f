package com.bellalix.browserhawk;

/**
 * Wildcard matcher for browser names. Match state lives in fields, so one instance must not run
 * two matches at once.
 */
public class MatchLogic  
{

    /**
     * Pattern remainder at the latest *, used to retry after a mismatch; g_bMatchStar says whether
     * a * has been seen.
     */
    String g_pSavePat = "";
    String g_pSaveStr;
    boolean g_bMatchStar ;

    // ***************************************************************************
    // matching routines
    // ***************************************************************************
    public final boolean matchPattern (String browserName, String pattern, boolean browserNameIsCanonical)
    {
        // Reset on every call; matchNextToken reads and writes these.
        g_bMatchStar = false;
        g_pSaveStr = null;
        g_pSavePat = null;
        if (browserName==null || pattern==null)
            return(false);
        // A lone * accepts any non-null name, an empty one included.
        if (pattern.equals("*"))
            return(true);
        char bName[] = browserName.toCharArray();
        char pat[] = pattern.toCharArray();
        // patLen drives the fast paths below; e.g. "MS*" against "MSIE" returns true at the first
        // one.
        int patLen = pattern.length();
        //
        //  Pull out any common superset cases that we want to optimize
        //
        if (patLen==3 && pat[2]=='*') {
            // If the browserName is at least 2 chars long and its first two
            // chars equal those of the pattern, return true.
            // If neither of the pattern's first two chars is a * or [ or ]
            // nothing else can match, so return false;
            // otherwise go on with the checks below.
            if (bName.length>=2 && charEqual(pat[0],bName[0],browserNameIsCanonical) &&
                charEqual(pat[1],bName[1],browserNameIsCanonical))
                return(true);
            if (pat[0]!='*' && pat[0]!='[' && pat[0]!=']' && pat[0]!='?' && pat[0]!='#' &&
                pat[1]!='*' && pat[1]!='[' && pat[1]!=']' && pat[1]!='?' && pat[1]!='#')
                return(false);
        }
        // *text* with no *, ?, #, [ or ] inside becomes a substring search, e.g. "*abc*" finds
        // "xxabcxx".
        if (patLen>0 && pat[0]=='*' && pat[patLen-1]=='*') {
            // if the pattern is of the form *ssss* then
            // check if the interior characters match
            boolean alnum = true;
            for (int i=1 ; i<patLen-1 ; i++) 
                if (pat[i]=='*' || pat[i]=='[' || pat[i]==']' || pat[i]=='?' || pat[i]=='#') {
                    alnum = false;
                    break;
                }
            if (alnum) {
                if (browserName.indexOf(pattern.substring(1,patLen-1))!=-1)
                    return(true);
                // No case-folded retry for canonical names; the exact search was final.
                if (browserNameIsCanonical)
                    return(false);
                return (browserName.toLowerCase().indexOf(pattern.toLowerCase().substring(1,patLen-1))!=-1);
            }
        }
        // Pattern *\[xy\]* searches for the literal text "[xy]"; for a canonical name a miss falls
        // through to the general case.
        if (patLen==8 && pat[0]=='*' && pat[1]=='\\' && pat[2]=='[' &&
            pat[5]=='\\' && pat[6]==']' && pat[7]=='*') {
            if (browserName.indexOf("["+pat[3]+pat[4]+"]")!=-1)
                return(true);
            if (!browserNameIsCanonical)
                return(browserName.toLowerCase().indexOf("["+Character.toLowerCase(pat[3])+Character.toLowerCase(pat[4])+"]")!=-1);
        }
        if (patLen==9 && pat[0]=='*' && pat[1]=='\\' && pat[2]=='[' &&
            pat[5]=='*' && pat[6]=='\\' && pat[7]==']' && pat[8]=='*') {
            // Pattern *\[xy*\]*: "[xy" must occur with some "]" after it, e.g. "a [xyz] b".
            int j = browserName.indexOf("["+pat[3]+pat[4]);
            if (j!=-1 && browserName.lastIndexOf("]")>j)
                return(true);
            if (!browserNameIsCanonical) {
                String tmpStr = browserName.toLowerCase();
                pat[3] = Character.toLowerCase(pat[3]);
                pat[4] = Character.toLowerCase(pat[4]);
                j = tmpStr.indexOf("["+pat[3]+pat[4]);
                if (j!=-1 && tmpStr.lastIndexOf("]")>j)
                    return(true);
            }
        }
        //
        //  Nothing special, Go to the general case
        //

        //
        //  The special characters in a pattern are:
        //    *     matches any number of any characters.
        //    ?     matches any one character.
        //    [..]  matches any one character from the range.
        //                A range may include ranges specified like a-z.
        //                A leading ! inverts the group.
        //    #     matches any digit from 0-9
        //    (..)  inside [..] can enclose one pattern character to remove
        //          its special meaning: (x) for x = one of #?*[
        //    Any other char means itself
        //
        String pStr = pattern+"\000";
        char pC      =  '\000';
        int  p       =  0;
        int  saveP   =  0;

        // Pattern and name both end in an appended NUL, so look-aheads such as charAt(1) stay in
        // range; a name containing NUL stops matching there.
        String bStr = browserName+"\000";
        {
            do {
                pC  = bStr.charAt(p++);
                if (pC == '\000')
                    break;
                // Each name character consumes one pattern token; on a miss after any *, the
                // pattern rewinds to the saved * and the name rewinds to just past the character
                // where that * was last tried.
                if (pStr.charAt(0) == '*')
                    saveP = p;
                pStr = matchNextToken(pC,pStr,browserNameIsCanonical);
                if (null == pStr && g_bMatchStar) {
                    pStr = g_pSavePat;
                    p = saveP;
                }
            } while (pStr!= null);
        }
        if (pStr == null)
            return(false);
        // Success needs both strings used up, or only a trailing * left in the pattern.
        if (pStr.charAt(0) == '\000' && pC == '\000')
            return(true);
        if (pStr.charAt(0) == '*')
        {
            if (pStr.charAt(1) == '\000')
                 return(true);
            else
                 return(false);
        }
        return(false);
    }



    final String matchNextToken(char bCh, String pat, boolean onlyUpperNeeded)
    {
        char patCh = pat.charAt(0);
        if (patCh == '\000')
            return(null);

        switch(patCh)
        {
            case '?':
            //
            //  Match one character.
            //
            return(pat.substring(1));

            case '[':
            //
            //    Match Any of many
            //
            return( matchGroup(bCh,pat.substring(1),onlyUpperNeeded) );

            case '*':
            //
            //  * matches any char including end-of-string...
            //
            if (pat.charAt(1)=='\000') {
                // A trailing * swallows the rest of the name, so the pattern is returned
                // unchanged.
                return(pat);
            }

            g_bMatchStar = true;
            g_pSavePat   = pat;

            // Try the token after *; if it fails, the * absorbs bCh and stays at the front.
            String tmpStr = matchNextToken(bCh,pat.substring(1),onlyUpperNeeded);
            if (tmpStr!=null)
                return(tmpStr);
            return(pat);

            case '#':
            //
            //  Match a digit
            //
            if ( bCh>='0' && bCh<='9')
                return(pat.substring(1));
            return(null);

            default:
            //
            //  The character that was given matchs $1 either exactly or via tolower
            //
            if (bCh == patCh)
                return(pat.substring(1));
            
            if (!onlyUpperNeeded && Character.toLowerCase(bCh)==Character.toLowerCase(patCh))
                return(pat.substring(1));
            return(null);
        } // switch
    }

    /**
     * grp starts just past '['. Returns the pattern after ']' when bCh passes, else null; an
     * unclosed group also gives null.
     */
    final String matchGroup(char bCh, String grp, boolean onlyUpperNeeded)
    {
        boolean matched = false;
        boolean invert  = false;

        //
        //  a leading ! inverts the group
        //
        int i = 0;
        if (grp.charAt(i) == '!') {
            i++;
            invert = true;
        }

        char lastc=0;
        char cc   =0;
        int  tmp =0;
        for (  ; i < grp.length()-1 ; )
        {
            cc = grp.charAt(i++);
            if (cc ==']')
                break;
            //
            //  range of the form a-z
            //
            if (lastc!=0 && cc=='-' && grp.charAt(i)!=']') {
                // The lower bound is exclusive because lastc was already compared on its own, so
                // [a-c] covers a, then b to c.
                char rangeEnd = grp.charAt(i++);
                if (bCh>lastc && bCh<=rangeEnd) {
                    matched = true;
                } else {
                    if (!onlyUpperNeeded && 
                        Character.toLowerCase(bCh)> Character.toLowerCase(lastc) &&
                        Character.toLowerCase(bCh)<=Character.toLowerCase(rangeEnd)) {
                        matched = true;
                    }
                }
                lastc = rangeEnd;
                continue;
            }
            if (cc=='(') {
                // (x) escapes one of # * ? [ and must close right after; an unclosed escape fails
                // the match, and "(" before any other character is literal.
                switch (grp.charAt(i))
                {
                    case  0:    return(null);
                    case '#':   if (grp.charAt(i+1)!=')') return(null);  cc = '#';  i+=2;  break;
                    case '*':   if (grp.charAt(i+1)!=')') return(null);  cc = '*';  i+=2;  break;
                    case '?':   if (grp.charAt(i+1)!=')') return(null);  cc = '?';  i+=2;  break;
                    case '[':   if (grp.charAt(i+1)!=')') return(null);  cc = '[';  i+=2;  break;
                    default:    break;
                }
            }
            if (cc == bCh)
                matched = true;
            else 
                if (!onlyUpperNeeded && Character.toLowerCase(cc)==Character.toLowerCase(bCh))
                    matched = true;
            lastc = cc;
        }
        //
        //  loop detected garbage at end
        //
        if (cc !=']')
            return(null);
        if (matched && !invert)
           return(grp.substring(i));
        if (!matched && invert)
            return(grp.substring(i));
        return(null);
    }

    /**
     * Exact match, or case-insensitive unless the name is canonical.
     */
    final boolean charEqual( char pc, char NamedNode, boolean browserNameIsCanonical )
    {
        if (pc==NamedNode)
            return(true);
        if (!browserNameIsCanonical) {
            if (Character.toLowerCase(pc)==Character.toLowerCase(NamedNode))
                return(true);
        }
        return(false);
    }


    public MatchLogic() {
        g_pSaveStr   = "";
        g_bMatchStar = false;
    }
}
