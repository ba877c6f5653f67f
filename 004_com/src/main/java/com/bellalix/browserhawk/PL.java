/*
 * Builds the HTML/JavaScript snippets a page embeds for load-time tracking, based on the browser
 * that made the request. Each public generator first checks that browser with isSupportedBrowser
 * and returns an empty string when it fails, so callers can emit the result unconditionally.
 * generateHead assembles the full head script from the cookie and functions templates, filling
 * their placeholders from PLTOptions, from values read through cp and from the request's SSL
 * state. generateBodySupport emits only the cookie script, and generateBody returns the body
 * template as is. Every value substituted into a template first passes through escapeJs or
 * stripUnsafeChars.
 */
package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

class PL {

   /**
    * Key of the cookie template; generateHead and generateBodySupport both fetch it and fill it
    * with the same stripped domain.
    */
   private static String cookieTemplateKey = "bh_plt_cookie";

   private static String functionsTemplateKey = "bh_plt_functions";

   private static String bodyTemplateKey = "bh_plt_body";

   /**
    * Matches every run of characters other than ASCII letters, digits, hyphen and dot;
    * stripUnsafeChars deletes these runs.
    */
   private static Pattern invalidCharPattern = Pattern.compile("[^a-zA-Z0-9-\\.]+");

   /**
    * Makes a value fit inside a quoted JavaScript string literal and returns "" for null.
    * Backslashes are doubled first; otherwise the backslashes added before quotes would be doubled
    * as well. For example, a'b becomes a\'b. "<" becomes \x3C so a value holding "</script>"
    * cannot close the enclosing script element. CR/LF runs are dropped because a string literal
    * cannot span lines.
    */
   private static String escapeJs(String unescaped) {
      try {
		   if( unescaped == null )
			   return "";
		   return unescaped
				.replaceAll("\\\\", "\\\\\\\\")
				.replaceAll("'", "\\\\'")
				.replaceAll("\"", "\\\\\"")
				.replaceAll("<", "\\\\x3C")
				.replaceAll("[\n\r]+", "");
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }
	
   /**
    * Deletes everything except letters, digits, hyphens and dots, so "a b;c" becomes "abc" while
    * "-1" survives intact; null yields "".
    */
   private static String stripUnsafeChars(String unstripped)
   {
      try {
         if(unstripped == null)
            return "";
         return invalidCharPattern.matcher(unstripped).replaceAll("");
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }

   /**
    * URL-encodes as UTF-8, so a space becomes "+"; if UTF-8 is reported unsupported it falls back
    * to the platform default charset.
    */
   private static String urlEncode(String value) {
      try {
         try {
            return URLEncoder.encode(value, "UTF-8");
         }
         catch (UnsupportedEncodingException e) {
            return URLEncoder.encode(value);
         }
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }
	
   /**
    * Accepts IE with major version 6 or more, any Edge, Firefox 1 or more, Safari 4 or more, and
    * Chrome 5 or more. It also accepts any Gecko browser whose build date gives a non-negative
    * compareVersions result against "20060200". Meeting any one condition is enough.
    */
   private static boolean isSupportedBrowser(BrowserInfo bi) {
      try {
         // The build date is tested for null before the comparison, so a Gecko browser without a
         // date fails that branch.
         String date = bi.getGeckoBuildDate();
         return
            ("IE".equals(bi.getBrowser()) && bi.getMajorver() >= 6) ||
            ("Edge".equals(bi.getBrowser())) ||
            ("Firefox".equals(bi.getBrowser()) && bi.getVersion() >= 1) ||
            (bi.getGecko() && date != null && BrowserHawk.compareVersions(date,"20060200") >= 0) ||
            ("Safari".equals(bi.getBrowser()) && bi.getVersion() >= 4.0) ||
            ("Chrome".equals(bi.getBrowser()) && bi.getVersion() >= 5.0);
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }
	
   /**
    * Returns only the cookie script, wrapped in its own script element, with XXX_COOKIEDOMAIN_XXX
    * filled by the stripped domain override (empty when unset); unsupported browsers get "".
    */
   public static String generateBodySupport(HttpServletRequest request, PLTOptions pltOptions) throws IOException {
      try {
         BrowserInfo bi = BrowserHawk.getBrowserInfo(request);
         if(!isSupportedBrowser(bi))
            return "";
			
         String cookieDomainOverride = pltOptions.getCookieDomainOverride();
         if (cookieDomainOverride == null)
            cookieDomainOverride = "";

         String script = PltScripts.get(cookieTemplateKey);
         script = BrowserHawk.replace(script,"XXX_COOKIEDOMAIN_XXX",stripUnsafeChars(cookieDomainOverride));

         StringBuffer ret = new StringBuffer();
         ret.append("<script language='JavaScript'>\n");
         ret.append(script);
         ret.append("\n</script>\n");

         return ret.toString();
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }
	
   /**
    * Returns the body template text unchanged for supported browsers and "" otherwise; the options
    * are not consulted.
    */
   public static String generateBody(HttpServletRequest request, PLTOptions pltOptions) throws IOException {
      try {
         BrowserInfo bi = BrowserHawk.getBrowserInfo(request);
         if(!isSupportedBrowser(bi))
            return "";
         return PltScripts.get(bodyTemplateKey);
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }

   /**
    * Builds the head script as one script element holding, in order: three global declarations,
    * the filled cookie template and the filled functions template. Throws BrowserHawkException
    * when no reports URL can be resolved.
    */
   public static String generateHead(HttpServletRequest request, PLTOptions options) throws IOException {
      try {
         BrowserInfo bi = BrowserHawk.getBrowserInfo(request);
         if(!isSupportedBrowser(bi))
            return "";

			CP cp = new CP(request);

         // Set up replace
         String sessionId = options.getSessionID();
         // An explicit session ID wins. Only when it is null and a cookie name is configured does
         // the value cp returns for that name take its place. The result may still be null, which
         // escapeJs turns into "".
         if ((sessionId == null) && (options.getSessionIDCookieName() != null))
            sessionId = cp.getCookie(options.getSessionIDCookieName());

         // The user ID follows the same precedence: explicit value first, then the named cookie.
         String userId = options.getUserID();
         if ((userId == null) && (options.getUserIDCookieName() != null))
            userId = cp.getCookie(options.getUserIDCookieName());

         String cookieDomainOverride = options.getCookieDomainOverride();
         if (cookieDomainOverride == null)
            cookieDomainOverride = "";

			// The reports URL's scheme is later rewritten to this protocol, so a page served over
			// HTTPS calls the reports service over HTTPS too.
			String protocol = "http://";
         
         if (bi.getSSLActive()) {
            protocol = "https://";
         }

         String pltServer = options.getBrwsURL();
         if( pltServer == null )
            pltServer = BrowserHawk.defaultBrwsURL;


         String pltServerComplete = options.getBrwsURLComplete();
         String pltServerFinal = null;
         if (pltServerComplete != null)
            pltServerFinal = pltServerComplete;
         else if (pltServer != null && pltServer.toLowerCase().startsWith("http://"))
            pltServerFinal = protocol + pltServer.substring(7);
         else if (pltServer != null && pltServer.toLowerCase().startsWith("https://"))
            pltServerFinal = protocol + pltServer.substring(8);
         else
            pltServerFinal = pltServer;

         // Reached only when neither URL option nor the default is set.
         if (pltServerFinal == null)
            throw new BrowserHawkException("To use the logging and reporting features you need to configure BrowserHawk with the BrowserHawk Reports Web Service URL.  To configure this option edit browserhawk.properties and set the brws.url property. You will need to restart your server for this change to take effect. Or you can use the PLTOptions setBrwsURL() or setBrwsURLComplete() methods.");

         // Missing cookie values get defaults: plt_state becomes empty and plt_stm becomes "-1",
         // which stripUnsafeChars keeps because hyphens are allowed.
         String pltState = cp.getPLTCookie("plt_state");
         if(pltState == null)
            pltState = "";
            
         String pltStm = cp.getPLTCookie("plt_stm");
         if(pltStm == null)
            pltStm = "-1";

         // Build extra data area
         StringBuffer extra = new StringBuffer();
         if(options.getExtraInt1() != null)
            extra.append("&udi1=" ).append( options.getExtraInt1().intValue() );
         if(options.getExtraInt2() != null)
            extra.append("&udi2=").append(  options.getExtraInt2().intValue() );
         if(options.getExtraInt3() != null)
            extra.append("&udi3=").append(  options.getExtraInt3().intValue() );
         if(options.getExtraDouble1() != null)
            extra.append("&udd1=").append(  options.getExtraDouble1().doubleValue() );
         if(options.getExtraDouble2() != null)
            extra.append("&udd2=").append(  options.getExtraDouble2().doubleValue() );
         if(options.getExtraDouble3() != null)
            extra.append("&udd3=").append(  options.getExtraDouble3().doubleValue() );
         if(options.getExtraString1() != null)
            extra.append("&uds1=").append(  urlEncode(options.getExtraString1()) );
         if(options.getExtraString2() != null)
            extra.append("&uds2=").append(  urlEncode(options.getExtraString2()) );
         if(options.getExtraString3() != null)
            extra.append("&uds3=").append(  urlEncode(options.getExtraString3()) );
         if(options.getExtraString4() != null)
            extra.append("&uds4=").append(  urlEncode(options.getExtraString4()) );
         if(options.getExtraString5() != null)
            extra.append("&uds5=").append(  urlEncode(options.getExtraString5()) );

         StringBuffer ret = new StringBuffer();

         // The fixed comment lines appended next are sent to the page inside the script element.
         ret.append("<script language='JavaScript'>\n");
         ret.append("// This script is part of the BrowserHawk software, and provided \n");
         ret.append("// for use under license from Example Software, Inc. (www.example-software.example). It\n");
         ret.append("// may not be used in any fashion without purchase of this license.\n");
			ret.append("// Copyright (c) 2006-2018 Example Software, Inc. All rights reserved.\n");
			ret.append("// Protected by U.S. PATENT 7,634,562. OTHER PATENTS PENDING.\n");
         // Declares page globals ahead of the template code: _bhi holds the client time when this
         // statement executes, and _plti and _pltl start empty.
         ret.append("var _bhi = new Date().getTime(); ");
         ret.append("var _plti = '';");
         ret.append("var _pltl = '';");

         String script = PltScripts.get(cookieTemplateKey);
         script = BrowserHawk.replace(script,"XXX_COOKIEDOMAIN_XXX",stripUnsafeChars(cookieDomainOverride));
         ret.append(script);
 
         // The functions template's placeholders are filled one by one. The state, the plt_stm
         // value and the debug level go through stripUnsafeChars. The user, the session, the extra
         // query string and the server URL are escaped as JavaScript strings.
         script = PltScripts.get(functionsTemplateKey);
         script = BrowserHawk.replace(script,"XXX_SERVERSTATE_XXX",stripUnsafeChars(pltState));
         script = BrowserHawk.replace(script,"XXX_PLTFROMSERVER_XXX",stripUnsafeChars(pltStm));
         script = BrowserHawk.replace(script,"XXX_USER_XXX",escapeJs(userId));
         script = BrowserHawk.replace(script,"XXX_SESSION_XXX",escapeJs(sessionId));
         script = BrowserHawk.replace(script,"XXX_EXTRADATAPART_XXX",escapeJs(extra.toString()));
         script = BrowserHawk.replace(script,"XXX_PLTSERVER_XXX",escapeJs(pltServerFinal));
         // The int debug level is turned into text first so it can be stripped; a level of -1
         // stays "-1".
         script = BrowserHawk.replace(script,"XXX_DEBUGLEVEL_XXX",""+stripUnsafeChars(""+options.getDebugLevel()));
         ret.append(script);

         ret.append("\n</script>\n");

         return ret.toString();
      }
      catch(BrowserHawkException bhe) {
         throw bhe;
      }
   }
}
