/*
 * Translates a rules file into the source of a Java class whose execute(BrowserInfo b) method
 * returns the string chosen by the first matching rule. main reads the file line by line and hands
 * each line to handleLine, which first folds keywords to lower case. For each "if" line it writes
 * one if statement, built from handleIf for each condition, handleAnd between conditions and
 * handleThen for the returned value. handleLine reports each line's kind, and main uses it to
 * allow a single "otherwise" line, placed after all "if" lines. Any IllegalArgumentException from
 * the helpers stops the run, with the line number as exit status.
 */
package com.bellalix.browserhawk;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Utility to convert rule text into Java.
 */
public class RuleTextToJava {
   
  /**
   * Kinds of line returned by handleLine; main acts only on OTHERWISE and IF.
   */
  private static final int OTHERWISE = 4;  
  private static final int IF = 3;
  private static final int COMMENT = 2;
  private static final int EMPTY = 1;

  /**
   * Maps an attribute name, in any case, to the spelling used in its BrowserInfo getter, so
   * "SSLKEYSIZE" becomes "SSLKeySize" and the call b.getSSLKeySize(). Names not in the table come
   * back all lower case.
   */
  private static String ensureProperCase(String s) {
    String s1 = s.toLowerCase();
    if (s1.equals("activexcontrols")) {
      s1 = "ActiveXControls";
    } else if (s1.equals("aol")) {
      s1 = "AOL";
    } else if (s1.equals("aolversion")) {
      s1 = "AOLVersion";
    } else if (s1.equals("authenticodeupdate")) {
      s1 = "AuthenticodeUpdate";
    } else if (s1.equals("backgroundsounds")) {
      s1 = "BackgroundSounds";
    } else if (s1.equals("beta")) {
      s1 = "Beta";
    } else if (s1.equals("browser")) {
      s1 = "Browser";
    } else if (s1.equals("cdf")) {
      s1 = "CDF";
    } else if (s1.equals("charheightavail")) {
      s1 = "CharHeightAvail";
    } else if (s1.equals("charwidthavail")) {
      s1 = "CharWidthAvail";
    } else if (s1.equals("cookies")) {
      s1 = "Cookies";
    } else if (s1.equals("compressgzip")) {
      s1 = "CompressGZip";
    } else if (s1.equals("crawler")) {
      s1 = "Crawler";
    } else if (s1.equals("dhtml")) {
      s1 = "DHTML";
    } else if (s1.equals("fileupload")) {
      s1 = "FileUpload";
    } else if (s1.equals("fontcolor")) {
      s1 = "FontColor";
    } else if (s1.equals("fontsize")) {
      s1 = "FontSize";
    } else if (s1.equals("frames")) {
      s1 = "Frames";
    } else if (s1.equals("fullversion")) {
      s1 = "Fullversion";
    } else if (s1.equals("gold")) {
      s1 = "Gold";
    } else if (s1.equals("hdml")) {
      s1 = "HDML";
    } else if (s1.equals("ipaddr")) {
      s1 = "IPAddr";
    } else if (s1.equals("resolveip")) {
      s1 = "ResolveIP";
    } else if (s1.equals("javaapplets")) {
      s1 = "JavaApplets";
    } else if (s1.equals("javascript")) {
      s1 = "JavaScript";
    } else if (s1.equals("javascriptver")) {
      s1 = "JavaScriptVer";
    } else if (s1.equals("language")) {
      s1 = "Language";
    } else if (s1.equals("majorver")) {
      s1 = "Majorver";
    } else if (s1.equals("minorver")) {
      s1 = "Minorver";
    } else if (s1.equals("minorverlet")) {
      s1 = "Minorverlet";
    } else if (s1.equals("mouseover")) {
      s1 = "MouseOver";
    } else if (s1.equals("msn")) {
      s1 = "MSN";
    } else if (s1.equals("osdetails")) {
      s1 = "OSDetails";
    } else if (s1.equals("pda")) {
      s1 = "PDA";
    } else if (s1.equals("platform")) {
      s1 = "Platform";
    } else if (s1.equals("png")) {
      s1 = "PNG";
    } else if (s1.equals("proxy")) {
      s1 = "Proxy";
    } else if (s1.equals("ssl")) {
      s1 = "SSL";
    } else if (s1.equals("sslactive")) {
      s1 = "SSLActive";
    } else if (s1.equals("sslciphersuite")) {
      s1 = "SSLCipherSuite";
    } else if (s1.equals("sslkeysize")) {
      s1 = "SSLKeySize";
    } else if (s1.equals("stylesheets")) {
      s1 = "StyleSheets";
    } else if (s1.equals("tablebgcolor")) {
      s1 = "TableBGColor";
    } else if (s1.equals("tablebgimage")) {
      s1 = "TableBGImage";
    } else if (s1.equals("tables")) {
      s1 = "Tables";
    } else if (s1.equals("vbscript")) {
      s1 = "VBScript";
    } else if (s1.equals("version")) {
      s1 = "Version";
    } else if (s1.equals("wap")) {
      s1 = "WAP";
    } else if (s1.equals("wapdevicemodel")) {
      s1 = "WAPDeviceModel";
    } else if (s1.equals("wapgateway")) {
      s1 = "WAPGateway";
    } else if (s1.equals("wapmaxdecksize")) {
      s1 = "WAPMaxDeckSize";
    } else if (s1.equals("wapsubscriberid")) {
      s1 = "WAPSubscriberID";
    } else if (s1.equals("win16")) {
      s1 = "Win16";
    } else if (s1.equals("xml")) {
      s1 = "XML";
    } else if (s1.equals("emailcrawler")) {
      s1 = "EmailCrawler";
    } else if (s1.equals("iframes")) {
      s1 = "IFrames";
    } else if (s1.equals("bddversion")) {
      s1 = "BDDVersion";
    } else if (s1.equals("bdddate")) {
      s1 = "BDDDate";
    } else if (s1.equals("netclrinstalled")) {
      s1 = "NETCLRInstalled";
    } else if (s1.equals("netclrversion")) {
      s1 = "NETCLRVersion";
    } else if (s1.equals("gecko")) {
      s1 = "Gecko";
    } else if (s1.equals("geckobuilddate")) {
      s1 = "GeckoBuildDate";
    } else if (s1.equals("proxystring")) {
      s1 = "ProxyString";
    } else if (s1.equals("wininstallerminver")) {
      s1 = "WinInstallerMinVer";
    } else if (s1.equals("country")) {
      s1 = "Country"; 
    } else if (s1.equals("containerbrowser")) {
        s1 = "ContainerBrowser";  
    } else if (s1.equals("containerversion")) {
        s1 = "ContainerVersion";  
    } else if (s1.equals("containerfullversion")) {
        s1 = "ContainerFullversion";  
    }
    return s1; 
  }

  /**
   * Closes the open condition and returns the value. The value must keep its quotes so it is
   * emitted as a Java string literal, so "then" followed by an unquoted word is rejected.
   */
  private static void handleThen(String s, PrintWriter printwriter) {
    s = s.trim();
    if (s.startsWith("\"") && s.endsWith("\"")) {
      printwriter.println("      ) {");
      printwriter.println("      return " + s + ";");
      printwriter.println("    }");
    } else {
      throw new IllegalArgumentException("Value after \"then\" must begin and end with double quotes");
    }
  }

  private static void handleAnd(PrintWriter printwriter) {
    printwriter.println("      &&");
  }

  /**
   * Writes one condition for attribute s, operator s1 and value s2. A value starting with a quote
   * is compared as a string: equality goes through equals, and ordering goes through
   * BrowserHawk.compareVersions against 0, so version >= "5.5" yields
   * compareVersions(b.getVersion(), "5.5") >= 0. Any other value is pasted in as Java source with
   * the operator as written, so majorver > 4 yields b.getMajorver() > 4.
   */
  private static void handleIf(String s, String s1, String s2, PrintWriter printwriter) {
    String s3 = ensureProperCase(s);
    boolean flag = false;
    if (s2.startsWith("\"")) {
      flag = true;
    }
    if (flag) {
      if (s1.equals("=") || s1.equals("==")) {
        printwriter.println("      b.get" + s3 + "().equals(" + s2 + ")");
      } else if (s1.equals("!=") || s1.equals("!==") || s1.equals("<>")) {
        printwriter.println("      !b.get" + s3 + "().equals(" + s2 + ")");
      } else if (s1.equals(">") || s1.equals("<") || s1.equals(">=") || s1.equals("<=")) {
        printwriter.println("      BrowserHawk.compareVersions(b.get" + s3 + "(), " + s2 + ") " + s1 + " 0");
      } else {
        throw new IllegalArgumentException("Unknown string operation: " + s1);
      }
    } else if (s1.equals("=") || s1.equals("==")) {
      printwriter.println("      b.get" + s3 + "() == " + s2);
    } else if (s1.equals("!=") || s1.equals("!==") || s1.equals("<>")) {
      printwriter.println("      b.get" + s3 + "() != " + s2);
    } else if (s1.equals(">") || s1.equals("<") || s1.equals(">=") || s1.equals("<=")) {
      printwriter.println("      b.get" + s3 + "() " + s1 + " " + s2);
    } else {
      throw new IllegalArgumentException("Unknown operation: " + s1);
    }
  }

  /**
   * Replaces every occurrence of s1 with s2, resuming the search after the inserted text so a
   * replacement that contains s1 is not scanned again. For example, "IFIF" with "IF" replaced by
   * "if" gives "ifif".
   */
  private static String replace(String s, String s1, String s2) {
    int i = 0;
    do {
      int j;
      if ((j = s.indexOf(s1, i)) >= 0) {
        s = s.substring(0, j) + s2 + s.substring(j + s1.length());
        i = j + s2.length();
      } else {
        return s;
      }
    } while (true);
  }

  /**
   * Only the all-upper-case and capitalized forms are folded, so a mix such as "iF" stays
   * unmatched. Text inside double quotes is left as written, so "ANDROID" stays "ANDROID".
   */
  private static String lowercaseKeywords(String s) {
    // Only the text before the first quote and after its closing quote is folded, each part
    // through a recursive call. With no closing quote, everything from the opening quote on is
    // kept as written.
    int q = s.indexOf('"');
    if (q >= 0) {
      int e = s.indexOf('"', q + 1);
      return e < 0 ? lowercaseKeywords(s.substring(0, q)) + s.substring(q)
          : lowercaseKeywords(s.substring(0, q)) + s.substring(q, e + 1) + lowercaseKeywords(s.substring(e + 1));
    }
    // Matches are substrings, not whole words, so an attribute such as "IFrames" becomes
    // "iframes"; ensureProperCase lowercases names anyway.
    s = replace(s, "IF", "if");
    s = replace(s, "AND", "and");
    s = replace(s, "THEN", "then");
    s = replace(s, "OTHERWISE", "otherwise");
    s = replace(s, "If", "if");
    s = replace(s, "And", "and");
    s = replace(s, "Then", "then");
    s = replace(s, "Otherwise", "otherwise");
    return s;
  }

  /**
   * Writes the Java for one rule line and returns its kind. No trimming happens first, so a line
   * must start with its keyword or "#" in the first column, and a line holding only spaces is
   * rejected.
   */
  private static int handleLine(String s, PrintWriter printwriter) {

    s = lowercaseKeywords(s);
    if (s.length() == 0) {
      return EMPTY;
    }
    if (s.startsWith("#")) {
      return COMMENT;
    }
    if (s.startsWith("if")) {
      printwriter.println("    if (");
      // Words are split on whitespace, so a quoted value cannot contain a space: "Mac OS" would
      // become two words and break the word count.
      StringTokenizer stringtokenizer = new StringTokenizer(s);
      // j counts the words not yet consumed; the leading "if" is taken off at once.
      int j = stringtokenizer.countTokens();
      String s4 = stringtokenizer.nextToken();
      j--;
      do {
        // Each condition needs three words plus "and" or "then", hence at least four words left.
        // For if version = "4" then "old", the count is 5 after "if". One condition brings it to
        // 1, and the word "then" ends the loop.
        if (j < 4) {
          break;
        }
        String s1 = stringtokenizer.nextToken();
        String s2 = stringtokenizer.nextToken();
        String s3 = stringtokenizer.nextToken();
        handleIf(s1, s2, s3, printwriter);
        j -= 3;
        s4 = stringtokenizer.nextToken();
        j--;
        if (s4.equals("and")) {
          handleAnd(printwriter);
        } else if (s4.equals("then")) {
          break;
        } else {
          // The total count minus the words left gives the 1-based position of the word just read.
          // In if a = 1 or b = 2 then "x", the word "or" is reported as word 5.
          throw new IllegalArgumentException("Expected \"and\" or \"then\" at word "
              + (new StringTokenizer(s).countTokens() - j));
        }
      } while (true);
      // Exactly one word must remain after "then". s4 starts as "if", so a line too short for any
      // condition, such as if then "x", fails here.
      if (j != 1 || !s4.equals("then")) {
        throw new IllegalArgumentException("Problem with word order, perhaps an extra or missing word");
      }
      handleThen(stringtokenizer.nextToken(), printwriter);
      j--;
      return IF;
    }
    if (s.startsWith("otherwise")) {
      // The value is taken as the rest of the line rather than a single word, so here it may
      // contain spaces.
      String s5 = s.substring("otherwise".length()).trim();
      if (s5.startsWith("\"") && s5.endsWith("\"")) {
        printwriter.println("    return " + s5 + ";");
      } else {
        throw new IllegalArgumentException("Value returned by \"otherwise\" must begin and end with double quotes");
      }
      return OTHERWISE;
    }
    // Ctrl-Z end-of-file marker
    if (s.startsWith("\032")) {
      return EMPTY;
    }
    throw new IllegalArgumentException("All lines must begin with \"if\" or \"otherwise\": " + s);
  }

  /**
   * Reads <name>.rls and writes <name>.java beside it. It exits with -1 on bad usage or I/O
   * failure, and with the failing line's number on a rule error.
   */
  public static void main(String[] args) {
    if (args.length < 1) {
      System.out.println("Usage: java RuleTextToJava <infile>.rls");
      System.out.println("The program creates the file <infile>.java");
      System.exit(-1);
    }

    String inFileName = args[0];
    String tempStr = args[0];
    // The extension is cut from the file name alone, so a '.' in a directory name stays. For
    // "a.b/Mobile.rls" the class is "Mobile", written to "a.b/Mobile.java".
    int j = tempStr.lastIndexOf(".");
    if (j > tempStr.lastIndexOf(File.separator)) {
      tempStr = tempStr.substring(0, j);
    }

    // The class is named after the file alone, without its directory.
    String rulesetname = new File(tempStr).getName();

    String outFileName = tempStr + ".java";
    try {
      FileInputStream fileinputstream;
      InputStreamReader inputstreamreader;
      BufferedReader bufferedreader;
      FileOutputStream fileoutputstream;
      BufferedOutputStream bufferedoutputstream;
      OutputStreamWriter outputstreamwriter;
      PrintWriter printwriter;

      fileinputstream = new FileInputStream(inFileName);
      inputstreamreader = new InputStreamReader((fileinputstream));
      bufferedreader = new BufferedReader(inputstreamreader);
      fileoutputstream = new FileOutputStream(outFileName);
      bufferedoutputstream = new BufferedOutputStream(fileoutputstream);
      outputstreamwriter = new OutputStreamWriter(bufferedoutputstream);
      // Auto-flush makes every println push its text through the writer chain to the file.
      printwriter = new PrintWriter(outputstreamwriter, true);
      printwriter.println("import com.bellalix.browserhawk.*;");
      printwriter.println();
      // The generated class takes its name from the input file, so that name must be a valid Java
      // identifier for the output to compile.
      printwriter.println("public class " + rulesetname + " implements RuleSet {");
      printwriter.println();
      printwriter.println("  public String execute(BrowserInfo b) {");
      String s = null;

      int ip = 0;
      // Set once an "otherwise" line has been seen. After that, an "if" line or a second
      // "otherwise" is an error, and at the end the flag decides whether a fallback return is
      // needed.
      boolean flag = false;
      while ((s = bufferedreader.readLine()) != null) {
        ip++;
        try {
          int k = handleLine(s, printwriter);
          // The check for a second "otherwise" runs before the switch, which sets the flag again.
          if (k == OTHERWISE) {
            if (flag) {
              throw new IllegalArgumentException("Only one \"otherwise\" line is allowed");
            }
            flag = true;
          }
          switch (k) {
          case OTHERWISE:
            flag = true;
            break;

          case IF:
            if (flag) {
              throw new IllegalArgumentException("An \"if\" line cannot follow an \"otherwise\" line");
            }
            break;
          }
        } catch (IllegalArgumentException illegalargumentexception1) {         
          System.out.println("ERROR: Problem with line " + ip + ":");            
          System.out.println(illegalargumentexception1.getMessage());
          System.exit(ip);
        }
      }

      // Without an "otherwise" line the method would end without a return, so an empty string is
      // returned when no rule matched.
      if (!flag) {
        printwriter.println("    return \"\";");
      }

      printwriter.println("  }");
      printwriter.println("}");
      System.out.println("outfile: " + outFileName);
    } catch (FileNotFoundException filenotfoundexception) {
      System.out.println("File " + filenotfoundexception.getMessage() + " does not exist");

      System.exit(-1);
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
      System.exit(-1);
    }
  }

}
