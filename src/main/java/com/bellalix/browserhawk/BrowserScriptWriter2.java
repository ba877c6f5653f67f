/*
 * Generates a client-side JavaScript BrowserHawk object for one browser and streams it to a
 * PrintWriter. The constructors resolve a BrowserInfo from a request, an explicit user agent, or
 * both. writeScript then emits a constructor function holding plugin-detection helpers, fixed
 * server-side property methods, probe-backed capability methods and country methods, and closes it
 * with code that creates bhawk. Script fragments come from JSG generators that write into an
 * in-memory buffer, which is drained between steps, stripped of script-tag and HTML-comment
 * wrapper lines, and spliced into the output. The buffer and tryCatchSupported are instance state
 * shared across steps, so the order of writeScript's calls matters.
 */
package com.bellalix.browserhawk;

import com.bellalix.countryhawk.Country;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

final class BrowserScriptWriter2
{
	/**
	 * Matches, at the start of any line, an opening or closing script tag with the rest of that
	 * line, a leading HTML comment opener, or a "// -->" closer. Because . does not cross
	 * newlines, replacing matches leaves line breaks in place, e.g. "<script x>\nf();\n</script>"
	 * becomes "\nf();\n".
	 */
	static final Pattern scriptTagPattern = Pattern.compile("^</?script.*|^<!--|^// -->", Pattern.MULTILINE);

	/**
	 * Collects what the JSG generators write through bufferPrinter until takeBuffer drains and
	 * resets it.
	 */
	CharArrayWriter buffer;

	/**
	 * Autoflushing printer over buffer, handed to each generator as its output.
	 */
	PrintWriter bufferPrinter;

	/**
	 * Value of the acct request parameter, or UNKNOWN; passed to bhtgSetVariables.
	 */
	private String account;

	/**
	 * Set by writePluginDetection from the generator and read by writeDeferredFunction to decide
	 * on try/catch wrapping; stays false until writePluginDetection has run.
	 */
	private boolean tryCatchSupported;
	/**
	 * Static, so the missing-CountryHawk warning is logged once for all writers of this class, not
	 * once per script.
	 */
	private static boolean countryWarningLogged = false;

	String scheme;

	/**
	 * Resolved by the constructors; every property, probe and country lookup reads from it.
	 */
	BrowserInfo browserInfo;

	/**
	 * Destination of the finished script; buffered fragments reach it only when drained.
	 */
	PrintWriter output;

	/**
	 * Returns five JavaScript line comments, each ending in a newline, ready to be printed ahead
	 * of generated script.
	 */
	static String licenseHeader()
	{
		return
		"// This script is part of the BrowserHawk software, and provided \n" +
		"// for use under license from Samplesoft (www.samplesoft.example). It\n" +
		"// may not be used in any fashion without purchase of this license.\n" +
		"// Copyright (c) 2006-2010 Samplesoft. All rights reserved.\n" +
		"// Protected by U.S. PATENT 7,634,562. OTHER PATENTS PENDING.\n";
	}

    /**
     * Probes for the Country class by name. Country is resolved only when its line in
     * writeCountryProperties runs, and a missing class there would raise NoClassDefFoundError,
     * which the catch of Exception does not catch; this check keeps that line from running.
     */
    private boolean isCountryHawkAvailable() {
        try
        {
            Class.forName ("com.bellalix.countryhawk.Country");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

	/**
	 * Builds a fresh option set for one generator: JavaScript-only output, every property
	 * requested, the JVM code base set to the support-files root, and the browse URL taken from
	 * the shared UrlConfig.
	 */
	ExtendedOptions createExtendedOptions()
	{
		ExtendedOptions eo = new ExtendedOptions();
		eo.setOnlyJavaScript(true);
		// requests all properties
		eo.setProperties("all");
		eo.setJVMCodeBase(eo.getSupportFilesRoot());
		eo.setBrwsURLComplete(scriptHelper.getBrwsUrlDefault());
		return eo;
	}

	/**
	 * Static, so it is built at class initialization, before createExtendedOptions can run, even
	 * though it is declared after it.
	 */
	static UrlConfig scriptHelper = new UrlConfig();

	/**
	 * Emits a run-once JavaScript function whose body is the drained buffer. The probe call passed
	 * as needed is evaluated before this method runs, so its output is already buffered; when
	 * needed is false nothing is drained and that text waits for the next drain. Example: true,
	 * writeCaps, capsWritten emits var capsWritten = false; then function writeCaps() that runs
	 * the script only while capsWritten is false and then sets it true.
	 */
	void writeDeferredFunction(boolean needed, String functionName, String wrappedVar)
	{
		if (needed)
		{
			output.println("var " + wrappedVar + " = false;");
			output.println("function " + functionName + "() {");
			if (tryCatchSupported)
			{
				// print, not println, so the try opens on the same line as the guard.
				output.print("try {");
			}
			output.println("if (!" + wrappedVar + ") {");
			output.println(drainCleanedScript());
			output.println("}");
			if (tryCatchSupported)
			{
				output.println("} catch (e) {}");
			}
			output.println(wrappedVar + " = true;");
			output.println("}");
		}
	}

	/**
	 * Drains the buffer and strips wrapper lines with scriptTagPattern; an empty buffer returns ""
	 * without running the matcher.
	 */
	String drainCleanedScript()
	{
		String plugins = takeBuffer();
		if (plugins.equals(""))
		{
			return "";
		}
		Matcher scriptTag = scriptTagPattern.matcher(plugins);
		return scriptTag.replaceAll("");
	}

	/**
	 * Returns and clears everything buffered so far, so each fragment is emitted only once.
	 */
	String takeBuffer()
	{
		String scratch = buffer.toString();
		buffer.reset();
		return scratch;
	}

	/**
	 * Emits this.objectName as a method. When supported, its body is whatever the buffer holds,
	 * then a return of variableName: through formatVersions(unescape(...)) for String with
	 * formatVersion, through unescape for other String, and bare otherwise. When unsupported, it
	 * returns its argument z, so the caller's fallback comes back. Example: true, bhfv, flash,
	 * Integer gives this.flash = function(z) {<buffered code> return bhfv;}.
	 */
	void writeVersionAccessor(boolean isSupported, String variableName, String objectName, Class outType, boolean formatVersion)
	{
		if (isSupported)
		{
			output.println("this." + objectName + " = function(z) {");
			if (outType.equals(String.class) && formatVersion)
			{
				output.println(takeBuffer() + " return formatVersions(unescape(" + variableName + "));"  + "}");
			}
			else if (outType.equals(String.class))
			{
				output.println(takeBuffer() + " return unescape(" + variableName + ");" + "}");
			}
			else
			{
				output.println(takeBuffer() + " return " + variableName + ";" + "}");
			}
		}
		else
		{
			output.print("this." + objectName + " = function(z) {");
			output.print("return z;");
			output.println("}");
		}
	}

	/**
	 * Same accessor with no version formatting.
	 */
	void writeAccessor(boolean isSupported, String variableName, String objectName, Class outType)
	{
		writeVersionAccessor(isSupported, variableName, objectName, outType, false);
	}

	/**
	 * Works on a fresh generator over the shared buffer. Each probe method runs just before its
	 * accessor, so the code it writes is pulled into that accessor's body by takeBuffer, and its
	 * result picks the real accessor or the pass-through one.
	 */
	void writeCapabilityFlags()
	{
		ExtendedOptions eo = createExtendedOptions();
		JSG jsGen = JSG.getGenerator(null, null, browserInfo, eo, bufferPrinter, null, null);

		boolean bhjsEnabled = jsGen.bhjs();
		writeAccessor(bhjsEnabled, "bhjs", "javascriptenabled", Boolean.class);

		boolean bhfvEnabled = jsGen.bhfv();
		writeAccessor(bhfvEnabled, "bhfv", "flash", Integer.class);

		boolean bhfxEnabled = jsGen.bhfx();
		writeVersionAccessor(bhfxEnabled, "bhfx", "flashverex", String.class, true);

		boolean bhplEnabled = jsGen.rplay();
		writeAccessor(bhplEnabled, "rplay", "realplayer", Integer.class);

		boolean bhprEnabled = jsGen.bhrx();
		writeVersionAccessor(bhprEnabled, "bhrx", "realplayerbuild", String.class, true);

		boolean bhjvEnabled = jsGen.je();
		writeAccessor(bhjvEnabled, "je", "javaenabled", Boolean.class);

		boolean bhaxEnabled = jsGen.bhvb();
		writeAccessor(bhaxEnabled, "bhax", "activexenabled", Boolean.class);

		boolean bhvbEnabled = jsGen.bhvb();
		writeAccessor(bhvbEnabled, "bhvb", "vbscriptenabled", Boolean.class);

		boolean bhdirEnabled = jsGen.bhdir();
		writeAccessor(bhdirEnabled, "bhdir", "director", Integer.class);

		boolean bhqtEnabled = jsGen.bhqt();
		writeAccessor(bhqtEnabled, "bhqt", "quicktime", Integer.class);

		boolean bhqvEnabled = jsGen.bhqx();
		writeVersionAccessor(bhqvEnabled, "bhqx", "quicktimeverex", String.class, true);

		boolean bhabEnabled = jsGen.bhab();
		writeAccessor(bhabEnabled, "bhab", "acrobat", Integer.class);

		boolean bhavEnabled = jsGen.bhav();
		writeVersionAccessor(bhavEnabled, "bhav", "acrobatverex", String.class, true);

		boolean bhsvEnabled = jsGen.bhsv();
		writeAccessor(bhsvEnabled, "bhsv", "svgviewer", Integer.class);

		boolean bhcrEnabled = jsGen.bhcr();
		writeAccessor(bhcrEnabled, "bhcr", "crystalreports", Integer.class);

		boolean bhvpEnabled = jsGen.bhvp();
		writeAccessor(bhvpEnabled, "bhvp", "viewpoint", Integer.class);

		boolean bhawEnabled = jsGen.bhaw();
		writeAccessor(bhawEnabled, "bhaw", "authorware", Integer.class);

		boolean bhmgEnabled = jsGen.bhmg();
		writeAccessor(bhmgEnabled, "bhmg", "mapguide", Integer.class);

		boolean bhcxEnabled = jsGen.bhcx();
		writeAccessor(bhcxEnabled, "bhcx", "citrix", Integer.class);

		boolean bhmpEnabled = jsGen.bhmp();
		writeAccessor(bhmpEnabled, "bhmp", "mediaplayer", Integer.class);

		boolean bhmxEnabled = jsGen.mpex();
		writeVersionAccessor(bhmxEnabled, "mpex", "mediaplayerverex", String.class, true);

		boolean bhnmEnabled = jsGen.bhnm();
		writeVersionAccessor(bhnmEnabled, "bhnm", "netmeetingbuild", String.class, true);

		boolean bhdxEnabled = jsGen.bhdx();
		writeVersionAccessor(bhdxEnabled, "bhdx", "directorverex", String.class, true);

		boolean bhcdEnabled = jsGen.bhcd();
		writeAccessor(bhcdEnabled, "bhcd", "colordepth", Integer.class);

		boolean bhshEnabled = jsGen.bhsh();
		writeAccessor(bhshEnabled, "bhsh", "height", Integer.class);

		boolean bhswEnabled = jsGen.bhsw();
		writeAccessor(bhswEnabled, "bhsw", "width", Integer.class);

		boolean bhiwEnabled = jsGen.bhiw();
		writeAccessor(bhiwEnabled, "bhiw", "widthavail", Integer.class);

		boolean bhihEnabled = jsGen.bhih();
		writeAccessor(bhihEnabled, "bhih", "heightavail", Integer.class);

		boolean bhctEnabled = jsGen.bhct();
		writeAccessor(bhctEnabled, "bhct", "connectiontype", String.class);

		boolean bhipEnabled = jsGen.bhip();
		writeAccessor(bhipEnabled, "bhip", "ipixviewer", Integer.class);

		boolean bhjmEnabled = jsGen.bhjm();
		writeAccessor(bhjmEnabled, "bhjm", "javaversion", String.class);

		boolean bhjvnEnabled = jsGen.bhjv();
		writeAccessor(bhjvnEnabled, "bhjv", "javavendor", String.class);

		boolean bhxmEnabled = jsGen.bhxm();
		writeAccessor(bhxmEnabled, "bhxm", "msxml", Integer.class);

		boolean bhtxEnabled = jsGen.bhtx();
		writeAccessor(bhtxEnabled, "bhtx", "textsize", Integer.class);

		boolean bhjrEnabled = jsGen.bhjr();
		writeAccessor(bhjrEnabled, "bhjr", "javascriptbuild", String.class);

		boolean bhtzEnabled = jsGen.bhtz();
		writeAccessor(bhtzEnabled, "bhtz", "timezonediff", Double.class);

		boolean bhdtEnabled = jsGen.bhdt();
		writeAccessor(bhdtEnabled, "bhdt", "browserdatetime", String.class);

		boolean bhdmEnabled = jsGen.bhdm();
		writeAccessor(bhdmEnabled, "bhdm", "browserdatetimems", String.class);

		boolean bhjpEnabled = jsGen.bhjp();
		writeAccessor(bhjpEnabled, "bhjp", "javaplugin", String.class);

		boolean bhbdEnabled = jsGen.bhbd();
		writeVersionAccessor(bhbdEnabled, "bhbd", "browserbuild", String.class, true);

		boolean bhfsEnabled = jsGen.bhfs();
		writeAccessor(bhfsEnabled, "bhfs", "fontsmoothing", Boolean.class);

		boolean bhlsEnabled = jsGen.bhls();
		writeAccessor(bhlsEnabled, "bhls", "langsystem", String.class);

		boolean bhluEnabled = jsGen.bhlu();
		writeAccessor(bhluEnabled, "bhlu", "languser", String.class);

		boolean bhmjEnabled = jsGen.bhmj();
		writeVersionAccessor(bhmjEnabled, "bhmj", "msjvmbuild", String.class, true);

		boolean bhonEnabled = jsGen.bhon();
		writeAccessor(bhonEnabled, "bhon", "osname", String.class);

		boolean bhovEnabled = jsGen.bhov();
		writeAccessor(bhovEnabled, "bhov", "osversion", String.class);

		boolean bhoaEnabled = jsGen.bhoa();
		writeAccessor(bhoaEnabled, "bhoa", "osarch", String.class);

		boolean bhseEnabled = jsGen.bhse();
		writeAccessor(bhseEnabled, "bhse", "servicepack", String.class);

		boolean bhsxEnabled = jsGen.bhsx();
		writeAccessor(bhsxEnabled, "bhsx", "displayxdpiactual", Integer.class);

		boolean bhsyEnabled = jsGen.bhsy();
		writeAccessor(bhsyEnabled, "bhsy", "displayydpiactual", Integer.class);

		boolean bhlxEnabled = jsGen.bhlx();
		writeAccessor(bhlxEnabled, "bhlx", "displayxdpilogical", Integer.class);

		boolean bhlyEnabled = jsGen.bhly();
		writeAccessor(bhlyEnabled, "bhly", "displayydpilogical", Integer.class);

		boolean bhfmEnabled = jsGen.bhfm();
		writeAccessor(bhfmEnabled, "bhfm", "flip4mac", String.class);

		// Returns Silverlight version as an integer
		boolean bhslEnabled = jsGen.bhsg() | jsGen.bhsi();
		// The | does not short-circuit, so both generator calls run and both outputs sit in the
		// buffer for this accessor; it is enabled when either returns true.
		writeAccessor(bhslEnabled, "bhsi", "silverlight", Integer.class);

		// Returns the full Silverlight version as a String
		boolean bhselEnabled = jsGen.bhsg();
		writeVersionAccessor(bhselEnabled, "bhsg", "silverlightverex", String.class, true);

		// By calling these, we get the function definitions written
		jsGen.bhtgReferrer();
		jsGen.bhtgAddDiv();
		jsGen.bhtgSetVariables(account);
		jsGen.bhtgSessionCookies();
		jsGen.bhtgPersistentCookies();
		jsGen.bhtgPopup();
		jsGen.bhtgBroadband();
		jsGen.bhtgSpeed();
		jsGen.bhtgLogBrowserOptions();
		jsGen.bhtgLogging();
		jsGen.bhtgIsAvailable();
		jsGen.bhtgFormatVersions();
		jsGen.bhtgCompareVersions();
		jsGen.bhtgInsertTestingApplet();
		// The helpers that the probes above asked for by flag
		if (jsGen.needsCheckPlug) jsGen.checkPlug();
		if (jsGen.isSilverlightVerNeeded) jsGen.silverlightVerJS();

		// Emit everything the generator calls above wrote to the buffer
		output.println(drainCleanedScript());
	}

	/**
	 * Emits globals and helper functions for plugin detection, then four run-once wrappers. The
	 * first drain must come before the wrappers so each wrapper's body holds only the code its own
	 * probe call wrote; the last drain flushes output from any probe whose wrapper was skipped.
	 */
	void writePluginDetection()
	{
		ExtendedOptions eo = createExtendedOptions();
		JSG jsGen = JSG.getGenerator(null, null, browserInfo, eo, bufferPrinter, null, null);
		// Must precede the writeDeferredFunction calls below, which read this field.
		tryCatchSupported = jsGen.supportsTryCatch();
		jsGen.globalVarsBrowserDateTimeMS();
		jsGen.globalVarsBroadband();
		jsGen.bhtgGlobalVarsConnectionSpeed();
		// owr_resources, read by the web-resource accessors that bhtgSetVariables writes
		jsGen.bhtgGlobalVarsOpenWebResources();
		jsGen.preamble();
		jsGen.bhscreenprep();
        jsGen.bhtimeprep();
		jsGen.testDir();
		jsGen.bhawkGetSPver();
		jsGen.testFl();
		jsGen.bhawkGetFlashVer();
		jsGen.testReal();
		jsGen.isHere();
		jsGen.getAcroVer();
		jsGen.plugV();
		jsGen.getRPv();
		jsGen.getQTv();
		jsGen.testRPv();
		jsGen.getMPVer();
		jsGen.javaEnabledButNotPresent();
		output.println(drainCleanedScript());
		writeDeferredFunction(jsGen.caps(), "writeCaps", "capsWritten");
		writeDeferredFunction(jsGen.bhtgJava(), "writeJVMDObj", "JVMDObjWritten");
		writeDeferredFunction(jsGen.span(), "writeBHSpan", "bhSpanWritten");
		writeDeferredFunction(jsGen.acrobatObj(), "writeAcroObj", "acroObjWritten");
		output.println(drainCleanedScript());
	}

	/**
	 * Closes the constructor function opened by writeHeader, so it must be written last.
	 */
	void writeFooter()
	{
		output.println("}"); // closes BrowserHawk object
		output.println("var bhawk = new BrowserHawk();"); // instantiates bhawk

		// calls an optional bhawkcoreonload handler if the page defines one
		output.println("if (typeof bhawkcoreonload == 'function') bhawkcoreonload();");
	}

	/**
	 * Writes country and countryname methods for the browser's IP address. When CountryHawk is
	 * missing or the lookup throws, the defaults ZZ and Error are written instead, so both methods
	 * are always emitted.
	 */
	void writeCountryProperties()
	{
		String countryCode = "ZZ";
		String countryName = "Error";

		try
		{
	        if (isCountryHawkAvailable ())
	        {
                Country country = Country.getCountry(browserInfo.getIPAddr());
                // If getCode succeeds and getName then throws, the real code is written with the
                // default name.
                countryCode = country.getCode();
                countryName = country.getName();
	        }
            else {
                if (!countryWarningLogged) {
                    ErrorLog.log("Warning: CountryHawk not available, properties 'country' and 'countrynames' not available");
                    countryWarningLogged = true;
                }
            }
		}
		catch(Exception e)
		{
			ErrorLog.log("Exception on Country fetch", e);
		}

		// Escaped for a single-quoted JavaScript literal, so a quote in the value cannot end the
		// string early.
		output.println("this.country = function() {return '" + TextEscaper.escapeJavaScript(countryCode) + "';}");
		output.println("this.countryname = function() {return '" + TextEscaper.escapeJavaScript(countryName)+ "';}");
	}

    /**
     * Builds a JavaScript return statement whose value is the text as an escaped single-quoted
     * literal.
     */
    String quoteReturn(String text)
    {
        return "return '" + TextEscaper.escapeJavaScript(text) + "';";
    }

	/**
	 * Turns a property into JavaScript literal source: null becomes null, a String an escaped
	 * single-quoted literal, Integer, Double and Boolean their toString text (Boolean.TRUE gives
	 * true, Double 2.5 gives 2.5); any other type throws BrowserHawkException.
	 */
	String propertyValueLiteral(String propertyName)
	{
		Object value = browserInfo.get(propertyName);
		if (value == null)
			return "null";
		else if (value instanceof String)
			return "'" + TextEscaper.escapeJavaScript((String) value) + "'";
		else if (value instanceof Integer
				|| value instanceof Double
				|| value instanceof Boolean)
			return value.toString();
		else
			throw new BrowserHawkException("Unexpected property value type: " + propertyName + " is " + value.getClass().getName());
	}

	/**
	 * Emits this.propertyName as a method returning the literal; its argument z is ignored.
	 */
	void writeProperty(String propertyName)
	{
		String propertyValue;
		try
		{
			propertyValue = propertyValueLiteral(propertyName);
		}
		catch (LE e)
		{
			// A property the edition in force does not license (wininstallerminver below
			// Enterprise) is withheld: written as a missing value.
			propertyValue = "null";
		}
		// Only a null value or the catch yields the bare text null, since strings are always
		// quoted, so a String holding "null" stays 'null'. Example: a null aolversion gives
		// this.aolversion = function(z) {return '';}.
		if (propertyValue.equals("null")) // missing values become an empty string
			propertyValue = "''";
		output.println("this." + propertyName + " = function(z) {return " + propertyValue + ";}");
	}

	/**
	 * Emits one method per name, in this order, then the country methods; a value of an unhandled
	 * type stops the script with BrowserHawkException.
	 */
	void writeAllProperties()
	{
		writeProperty("activexcontrols");
		writeProperty("aol");
		writeProperty("aolversion");
		writeProperty("beta");
		writeProperty("browser");
		writeProperty("compressgzip");
		writeProperty("crawler");
		writeProperty("dhtml");
		writeProperty("fileupload");
		writeProperty("fullversion");
		writeProperty("hdml");
		writeProperty("ipaddr");
		writeProperty("javaapplets");
		writeProperty("javascriptver");
		writeProperty("language");
		writeProperty("majorver");
		writeProperty("minorver");
		writeProperty("minorverlet");
		writeProperty("osdetails");
		writeProperty("pda");
		writeProperty("platform");
		writeProperty("png");
		writeProperty("proxy");
		writeProperty("ssl");
		writeProperty("sslactive");
		writeProperty("vbscript");
		writeProperty("version");
		writeProperty("wap");
		writeProperty("wapdevicemodel");
		writeProperty("wapgateway");
		writeProperty("wapmaxdecksize");
		writeProperty("wapsubscriberid");
		writeProperty("xml");

		writeProperty("emailcrawler");

		writeProperty("iframes");
		writeProperty("bddversion");
		writeProperty("bdddate");
		writeProperty("netclrinstalled");
		writeProperty("netclrversion");
		writeProperty("gecko");
		writeProperty("geckobuilddate");
		writeProperty("proxystring");
		writeProperty("wininstallerminver");
		writeProperty("xmlhttprequest");

		writeCountryProperties();
	}

	/**
	 * Opens the constructor function that writeFooter closes; everything written in between
	 * becomes its body.
	 */
	void writeHeader()
	{
		output.println("//-- Copyright 2008-2010 Samplesoft");
		output.println();
		output.println("var BrowserHawk = function() {");
	}

	/**
	 * Each middle step leaves the buffer drained when it returns, so no fragment leaks into a
	 * later step.
	 */
	void writeScript()
	{
		writeHeader();
		writePluginDetection();
		writeAllProperties();
		writeCapabilityFlags();
		writeFooter();
	}

	/**
	 * Chooses the BrowserInfo. A non-empty explicit user agent is tried first, and a result whose
	 * browser is Default or whose platform is Unknown is replaced by detection from the request
	 * itself. Scheme and account also come from the request.
	 */
	BrowserScriptWriter2(HttpServletRequest request, String searchUserAgent, PrintWriter output)
	{
		buffer = new CharArrayWriter();
		bufferPrinter = new PrintWriter(buffer, true);
		this.output = output;
		// Use the given user agent when one is passed
		if (searchUserAgent != null && searchUserAgent.length() != 0)
		{
			browserInfo = BrowserHawk.getBrowserInfoForUserAgent(request, searchUserAgent);
			if ("Default".equals(browserInfo.getBrowser()) || "Unknown".equals(browserInfo.getPlatform()))  // fall back to the request's own detection
				browserInfo = BrowserHawk.getBrowserInfo(request);
		}
		else
		{
			browserInfo = BrowserHawk.getBrowserInfo(request);
		}
		scheme = request.getScheme();
		account = request.getParameter("acct");
		// A missing acct parameter becomes UNKNOWN, so bhtgSetVariables is never given null.
		if (account == null) account = "UNKNOWN";
	}

	BrowserScriptWriter2(HttpServletRequest request, PrintWriter output)
	{
		// A null agent takes the request-detection branch.
		this(request, null, output);
	}

	/**
	 * Builds a writer without a request: info comes from the user agent alone, a fixed IP address
	 * is set, scheme is http and account UNKNOWN. The cast needs getBrowserInfo to return a
	 * BrowserInfoTemplate, or a ClassCastException is thrown.
	 */
	BrowserScriptWriter2(String userAgent, PrintWriter output)
	{
		buffer = new CharArrayWriter();
		bufferPrinter = new PrintWriter(buffer, true);
		this.output = output;
		browserInfo = BrowserHawk.getBrowserInfo(userAgent);
		((BrowserInfoTemplate) browserInfo).setIPAddr("203.0.113.1");
		scheme = "http";
		account = "UNKNOWN";
	}
}
