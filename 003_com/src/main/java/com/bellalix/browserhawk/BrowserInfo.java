/*
 * Declares the read-only contract for a set of detected client properties: one typed getter per
 * property, a generic name-based lookup, XML rendering with or without a Properties argument, and
 * a public clone. Extending Serializable and Cloneable makes every implementation serializable and
 * lets it be copied through this interface. The interface holds no state or logic of its own; each
 * value comes from whichever class implements it.
 */
package com.bellalix.browserhawk;

import java.io.Serializable;
import java.util.Properties;

public interface BrowserInfo extends Cloneable, Serializable {

    /**
     * Name-based lookup that returns Object, so the caller must know the property's type and cast
     * the result; the typed getters avoid that cast.
     */
    public abstract Object get(String s);

    /**
     * Overload of toXML that takes a Properties argument; how those properties shape the output is
     * left to the implementing class.
     */
    public abstract String toXML(Properties properties);

    public abstract String toXML();

    public abstract String getDeviceName();

    public abstract boolean getMobileDevice();

    public abstract boolean getXMLHttpRequest();

    public abstract String getContainerFullversion();

    public abstract double getContainerVersion();

    public abstract String getContainerBrowser();

    public abstract String getCountry();

    public abstract double getWinInstallerMinVer();

    public abstract String getProxyString();

    public abstract String getGeckoBuildDate();

    public abstract boolean getGecko();

    public abstract String getNETCLRVersion();

    public abstract boolean getNETCLRInstalled();

    public abstract String getBDDDate();

    public abstract String getBDDVersion();

    public abstract String getResolveIP();

    public abstract String applyRules(String s);

    public abstract boolean getIFrames();

    public abstract boolean getEmailCrawler();

    public abstract boolean getXML();

    public abstract boolean getWin16();

    public abstract String getWAPSubscriberID();

    public abstract int getWAPMaxDeckSize();

    public abstract String getWAPGateway();

    public abstract String getWAPDeviceModel();

    public abstract boolean getWAP();

    /**
     * Typed double, while getMajorver is int, getMinorver is double, and getMinorverlet and
     * getFullversion are Strings, so callers must pick the accessor whose type fits their
     * comparison.
     */
    public abstract double getVersion();

    public abstract boolean getVBScript();

    public abstract boolean getTables();

    public abstract boolean getTableBGImage();

    public abstract boolean getTableBGColor();

    public abstract boolean getStyleSheets();

    public abstract int getSSLKeySize();

    public abstract String getSSLCipherSuite();

    public abstract boolean getSSLActive();

    public abstract boolean getSSL();

    public abstract boolean getProxy();

    public abstract boolean getPNG();

    public abstract boolean getPDA();

    public abstract String getPlatform();

    public abstract String getOSDetails();

    public abstract boolean getMSN();

    public abstract boolean getMouseOver();

    public abstract String getMinorverlet();

    public abstract double getMinorver();

    public abstract int getMajorver();

    public abstract String getLanguage();

    public abstract double getJavaScriptVer();

    public abstract boolean getJavaScript();

    public abstract boolean getJavaApplets();

    public abstract String getIPAddr();

    public abstract boolean getHDML();

    public abstract boolean getGold();

    public abstract String getFullversion();

    public abstract boolean getFrames();

    public abstract boolean getFontSize();

    public abstract boolean getFontColor();

    public abstract String getFileUpload();

    public abstract boolean getDHTML();

    public abstract boolean getCrawler();

    public abstract boolean getCompressGZip();

    public abstract boolean getCookies();

    public abstract int getCharWidthAvail();

    public abstract int getCharHeightAvail();

    public abstract boolean getCDF();

    public abstract String getBrowser();

    public abstract boolean getBeta();

    public abstract boolean getBackgroundSounds();

    public abstract int getAuthenticodeUpdate();

    public abstract double getAOLVersion();

    public abstract boolean getAOL();

    public abstract boolean getActiveXControls();

    /**
     * Redeclared public with no throws clause, so callers can copy through the interface without
     * catching CloneNotSupportedException, and implementations cannot throw that checked exception
     * from clone.
     */
    public abstract Object clone();
}
