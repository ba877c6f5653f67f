/*
 * Reads the request's Cookie header once, at construction, into a table from trimmed cookie names
 * to values. The parser walks the header one character at a time through a small state machine and
 * stores each name/value pair as soon as both parts are known. getCookie reads from that table,
 * and getPLTCookie further splits the bhawkplt cookie on '&' into name=value parts.
 */
package com.bellalix.browserhawk;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/********************************************************************
CookieParser is the parser for cookie header strings.
*********************************************************************/

public class CookieParser {

  /**
   * Only distinct values matter here, since the parser compares the state for equality.
   */
  private static final byte STATE_NAME         = 1 << 1;
  private static final byte STATE_EQUALS       = 1 << 2;
  private static final byte STATE_QUOTED       = 1 << 3;
  private static final byte STATE_QUOTE_CLOSED = 1 << 0;
  private static final byte STATE_VALUE        = 1 << 4;

  /********************************************************************
  Parses and returns a value belonging to the bhawkplt cookie or returns
  null if no such cookie is found in the Cookie header.
  *********************************************************************/
  public String getPLTCookie(String name){
    // Example: if bhawkplt is "w=800&h=600", getPLTCookie("h") returns "600".
    String plto =getCookie("bhawkplt");
    if (plto != null){
      String namevalue = name + "=";
      StringTokenizer st = new StringTokenizer(plto, "&");
      while (st.hasMoreTokens()){
        String nextPair = st.nextToken();
        // The prefix includes '=', so asking for "w" does not match a part such as "wx=5"; the
        // first matching part wins.
        if (nextPair.startsWith(namevalue)){
          return nextPair.substring(namevalue.length());
        }
      }
    }
    return null;
  }

  /********************************************************************
  Parses and returns a value belonging to the specified Cookie name, or
  null if no such cookie is found in the Cookie header.
  *********************************************************************/
  public String getCookie(String name){
    // Names are stored trimmed, and a later duplicate name in the header overwrites an earlier
    // one.
    return (String) cookies.get(name);
  }


  /**
   * This field initializer runs before the constructor body, so the table exists when parsing
   * starts.
   */
  private Hashtable cookies = new Hashtable();

  private HttpServletRequest request;


  /********************************************************************
  Parses the Cookie header into the table of cookie names and values.
  *********************************************************************/
  void parseCookieHeader() {
    String cookieHeader = request.getHeader("Cookie");
    if (cookieHeader == null) {
      return;
    }

    int state = STATE_NAME;
    int off = 0;
    int asize = cookieHeader.length();
    String name = null;
    String val = null;

    for (int ar = 0; ar < asize; ar++) {
      switch (cookieHeader.charAt(ar)) {
        case '=' :
          switch (state) {
            case STATE_NAME :
              state = STATE_EQUALS;
              // The name keeps any surrounding spaces here; it is trimmed when the pair is stored.
              name = cookieHeader.substring(off, ar);
              off = ar + 1;
            break;

            case STATE_EQUALS :
              state = STATE_VALUE;
              // A second '=' starts the value at itself, so "a==b" gives a the value "=b".
              off = ar;
            break;
          }
        break;

        // Whitespace leaves the state and offset unchanged; leading blanks before a value are
        // skipped because the first non-blank character sets the offset.
        case '\t' :
        case ' ' :
           // whitespace is skipped
        break;

        case ';' :
        case ',' :
          switch (state) {
            case STATE_EQUALS :
              state = STATE_NAME;
              val = "";
              off = ar + 1;
            break;

            // A name with no '=' is stored with an empty value, so "a; b=1" gives a the value "".
            case STATE_NAME :
              name = cookieHeader.substring(off, ar);
              val = "";
              off = ar + 1;
            break;

            case STATE_VALUE :
              state = STATE_NAME;
              val = cookieHeader.substring(off, ar).trim();
              off = ar + 1;
            break;

            // The quoted value was already stored at the closing quote, so only the offset moves.
            case STATE_QUOTE_CLOSED :
              state = STATE_NAME;
              off = ar + 1;
            break;
          }
        break;

        case '"' :
          switch (state) {
            case STATE_EQUALS :
              state = STATE_QUOTED;
              off = ar + 1;
            break;

            // Inside quotes ';', ',' and '=' have no case and stay in the value, so b="x;y" yields
            // x;y without the quotes.
            case STATE_QUOTED :
              state = STATE_QUOTE_CLOSED;
              val = cookieHeader.substring(off, ar);
            break;
          }
        break;

        default :
          switch (state) {
            case STATE_EQUALS :
              state = STATE_VALUE;
              off = ar;
            break;

            // Text after a closing quote but before a separator starts a new name.
            case STATE_QUOTE_CLOSED :
              state = STATE_NAME;
              off = ar;
            break;
          }
        break;
      }

      // check if at end of string with pending data
      if (ar + 1 == asize && val == null) {
        switch (state) {
          case STATE_NAME :
            if (cookieHeader.substring(off).trim().length() > 0) {
              name = cookieHeader.substring(off);
              val = "";
            }
          break;

          case STATE_EQUALS :
            val = "";
          break;

          case STATE_VALUE :
            val = cookieHeader.substring(off).trim();
          break;
        }
      }

      // This check runs after every character, then clears both parts so the next pair starts
      // fresh.
      if (name != null && val != null) {
        String trimmedCookieName = name.trim();
        cookies.put(trimmedCookieName, val);
        name = null;
        val = null;
      }
    }
  }


  public CookieParser(HttpServletRequest req){
    // The request must be assigned before parsing, because parseCookieHeader reads it.
    this.request=req;
    parseCookieHeader();
  }
}
