/*
 * Translates a rule text file into the Java source of a class that implements RuleSet, whose
 * execute(BrowserInfo b) method returns a string. main reads the input line by line and passes
 * each line to handleLine, which lowercases the keywords and classifies the line. For an if line,
 * handleLine emits the condition through handleIf and handleAnd and closes it with handleThen; for
 * an otherwise line, it emits the final return. main also enforces the order: if lines first, then
 * at most one otherwise line. On any rule error it exits with the offending line number.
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
 * This class allows rules to be typed into a text file, then translated into a compiled Java
 * class. When executed, the compiled class searches through BrowserInfo objects and use those
 * properties to determine the result of the function.
 */
public
class RuleTextToJava {
    /**
     * Line-type codes returned by handleLine; main checks only IF and OTHERWISE, and EMPTY and
     * COMMENT lines emit nothing.
     */
    private static final int EMPTY = 1;
    private static final int COMMENT = 2;
    private static final int IF = 3;
    private static final int OTHERWISE = 4;

    /**
     * Lowercases the property name and maps each known name to the casing of its getter, e.g.
     * "SSLKEYSIZE" becomes "SSLKeySize", so handleIf emits b.getSSLKeySize(); names not listed
     * stay lowercase, e.g. "Foo" gives b.getfoo().
     */
    private static
    String ensureProperCase(String in) {
        String out = in.toLowerCase();
        if (out.equals("activexcontrols")) {
            out = "ActiveXControls";
        } else if (out.equals("aol")) {
            out = "AOL";
        } else if (out.equals("aolversion")) {
            out = "AOLVersion";
        } else if (out.equals("authenticodeupdate")) {
            out = "AuthenticodeUpdate";
        } else if (out.equals("backgroundsounds")) {
            out = "BackgroundSounds";
        } else if (out.equals("beta")) {
            out = "Beta";
        } else if (out.equals("browser")) {
            out = "Browser";
        } else if (out.equals("cdf")) {
            out = "CDF";
        } else if (out.equals("charheightavail")) {
            out = "charHeightAvail";
        } else if (out.equals("charwidthavail")) {
            out = "charWidthAvail";
        } else if (out.equals("cookies")) {
            out = "cookies";
        } else if (out.equals("compressgzip")) {
            out = "compressGZip";
        } else if (out.equals("crawler")) {
            out = "Crawler";
        } else if (out.equals("dhtml")) {
            out = "DHTML";
        } else if (out.equals("fileupload")) {
            out = "FileUpload";
        } else if (out.equals("fontcolor")) {
            out = "FontColor";
        } else if (out.equals("fontsize")) {
            out = "FontSize";
        } else if (out.equals("frames")) {
            out = "Frames";
        } else if (out.equals("fullversion")) {
            out = "Fullversion";
        } else if (out.equals("gold")) {
            out = "Gold";
        } else if (out.equals("hdml")) {
            out = "HDML";
        } else if (out.equals("ipaddr")) {
            out = "IPAddr";
        } else if (out.equals("resolveip")) {
            out = "ResolveIP";
        } else if (out.equals("javaapplets")) {
            out = "JavaApplets";
        } else if (out.equals("javascript")) {
            out = "JavaScript";
        } else if (out.equals("javascriptver")) {
            out = "JavaScriptVer";
        } else if (out.equals("language")) {
            out = "Language";
        } else if (out.equals("majorver")) {
            out = "Majorver";
        } else if (out.equals("minorver")) {
            out = "Minorver";
        } else if (out.equals("minorverlet")) {
            out = "Minorverlet";
        } else if (out.equals("mouseover")) {
            out = "MouseOver";
        } else if (out.equals("msn")) {
            out = "MSN";
        } else if (out.equals("osdetails")) {
            out = "OSDetails";
        } else if (out.equals("pda")) {
            out = "PDA";
        } else if (out.equals("platform")) {
            out = "Platform";
        } else if (out.equals("png")) {
            out = "PNG";
        } else if (out.equals("proxy")) {
            out = "Proxy";
        } else if (out.equals("ssl")) {
            out = "SSL";
        } else if (out.equals("sslactive")) {
            out = "SSLActive";
        } else if (out.equals("sslciphersuite")) {
            out = "SSLCipherSuite";
        } else if (out.equals("sslkeysize")) {
            out = "SSLKeySize";
        } else if (out.equals("stylesheets")) {
            out = "StyleSheets";
        } else if (out.equals("tablebgcolor")) {
            out = "TableBGColor";
        } else if (out.equals("tablebgimage")) {
            out = "TableBGImage";
        } else if (out.equals("tables")) {
            out = "Tables";
        } else if (out.equals("vbscript")) {
            out = "VBScript";
        } else if (out.equals("version")) {
            out = "Version";
        } else if (out.equals("wap")) {
            out = "WAP";
        } else if (out.equals("wapdevicemodel")) {
            out = "WAPDeviceModel";
        } else if (out.equals("wapgateway")) {
            out = "WAPGateway";
        } else if (out.equals("wapmaxdecksize")) {
            out = "WAPMaxDeckSize";
        } else if (out.equals("wapsubscriberid")) {
            out = "WAPSubscriberID";
        } else if (out.equals("win16")) {
            out = "Win16";
        } else if (out.equals("xml")) {
            out = "XML";
        } else if (out.equals("emailcrawler")) {
            out = "EmailCrawler";
        } else if (out.equals("iframes")) {
            out = "IFrames";
        } else if (out.equals("bddversion")) {
            out = "BDDVersion";
        } else if (out.equals("bdddate")) {
            out = "BDDDate";
        } else if (out.equals("netclrinstalled")) {
            out = "NETCLRInstalled";
        } else if (out.equals("netclrversion")) {
            out = "NETCLRVersion";
        } else if (out.equals("gecko")) {
            out = "Gecko";
        } else if (out.equals("geckobuilddate")) {
            out = "GeckoBuildDate";
        } else if (out.equals("proxystring")) {
            out = "ProxyString";
        } else if (out.equals("wininstallerminver")) {
            out = "WinInstallerMinVer";
        } else if (out.equals("country")) {
            out = "Country";
        } else if (out.equals("containerbrowser")) {
            out = "ContainerBrowser";
        } else if (out.equals("containerversion")) {
            out = "ContainerVersion";
        } else if (out.equals("containerfullversion")) {
            out = "ContainerFullversion";
        }
        return out;
    }

    /**
     * Closes the parenthesis that handleLine opened with "if (" and emits the quoted token
     * unchanged as a Java string literal to return; anything not wrapped in double quotes is
     * rejected.
     */
    private static
    void handleThen(String nextWord, PrintWriter pw) {
        nextWord = nextWord.trim();
        if (nextWord.startsWith("\"") && nextWord.endsWith("\"")) {
            pw.println("      ) {");
            pw.println("      return " + nextWord + ";");
            pw.println("    }");
        } else {
            throw new IllegalArgumentException("Value after \"then\" must begin and end with double quotes");
        }
    }

    /**
     * Joins two conditions of the same if line with a logical AND in the generated code.
     */
    private static
    void handleAnd(PrintWriter pw) {
        pw.println("      &&");
    }

    /**
     * @param variable property name
     * @param operation comparison operator
     * @param compareValue value to compare against
     * @param pw output writer
     */
    private static
    void handleIf(String variable, String operation, String compareValue, PrintWriter pw) {
        // A value starting with a double quote is treated as a string. "=" and "==" become
        // equals(), and "!=", "!==" and "<>" become a negated equals(). Ordered operators compare
        // the result of BrowserHawk.compareVersions with 0, e.g. version >= "4.0" emits
        // BrowserHawk.compareVersions(b.getVersion(), "4.0") >= 0. Unquoted values are pasted in
        // verbatim next to the Java operator, e.g. majorver > 3 emits b.getMajorver() > 3, with
        // "<>" and "!==" mapped to !=.
        variable = ensureProperCase(variable);
        boolean isString = false;
        if (compareValue.startsWith("\"")) {
            isString = true;
        }
        if (isString == true) {
            if (operation.equals("=") || operation.equals("==")) {
                pw.println("      b.get" + variable + "().equals(" + compareValue + ")");
            } else if (operation.equals("!=") || operation.equals("!==") || operation.equals("<>")) {
                pw.println("      !b.get" + variable + "().equals(" + compareValue + ")");
            } else if (operation.equals(">") || operation.equals("<") || operation.equals(">=") || operation.equals("<=")) {
                pw.println("      BrowserHawk.compareVersions(b.get" + variable + "(), " + compareValue + ") " + operation + " 0");
            } else {
                throw new IllegalArgumentException("Unknown string operation: " + operation);
            }
        } else {
            if (operation.equals("=") || operation.equals("==")) {
                pw.println("      b.get" + variable + "() == " + compareValue);
            } else if (operation.equals("!=") || operation.equals("!==") || operation.equals("<>")) {
                pw.println("      b.get" + variable + "() != " + compareValue);
            } else if (operation.equals(">") || operation.equals("<") || operation.equals(">=") || operation.equals("<=")) {
                pw.println("      b.get" + variable + "() " + operation + " " + compareValue);
            } else {
                throw new IllegalArgumentException("Unknown operation: " + operation);
            }
        }
    }

    /**
     * Replaces every occurrence of findString in the input with replaceString.
     */
    private static
    String replace(String in, String findString, String replaceString) {
        // Searching resumes after the inserted text, so a replacement that contains findString is
        // not rescanned; e.g. replace("IF x IF", "IF", "if") gives "if x if" in two passes.
        int startIndex = 0;
        int foundIndex = in.indexOf(findString, startIndex);
        while (foundIndex >= 0) {
            String before = in.substring(0, foundIndex);
            String after = in.substring(foundIndex + findString.length());
            in = before + replaceString + after;
            startIndex = foundIndex + replaceString.length();
            foundIndex = in.indexOf(findString, startIndex);
        }
        return in;
    }

    /**
     * Only the all-capitals and initial-capital spellings are converted, so a form like "iF" stays
     * and the line is rejected later. Matching is by substring anywhere in the line, so text
     * inside property names and quoted values changes too, e.g. "Android" becomes "android".
     */
    private static
    String lowercaseKeywords(String in) {
        in = replace(in, "IF", "if");
        in = replace(in, "AND", "and");
        in = replace(in, "THEN", "then");
        in = replace(in, "OTHERWISE", "otherwise");
        in = replace(in, "If", "if");
        in = replace(in, "And", "and");
        in = replace(in, "Then", "then");
        in = replace(in, "Otherwise", "otherwise");
        return in;
    }

    private static
    int handleLine(String unlower_line, PrintWriter pw) {
        // The line is not trimmed, so only a zero-length line counts as EMPTY; a line of spaces or
        // one with leading whitespace fails every startsWith test and reaches the final error.
        String line = lowercaseKeywords(unlower_line);
        if (line.length() == 0) {
            return EMPTY;
        }
        // Comment
        if (line.startsWith("#")) {
            return COMMENT;
        }
        // Handle if
        if (line.startsWith("if")) {
            // This parenthesis is closed by handleThen once the whole condition has been emitted.
            pw.println("    if (");
            StringTokenizer st = new StringTokenizer(line);
            // rTokens counts the tokens not yet consumed; the tokenizer splits on whitespace, so a
            // quoted value containing a space becomes several tokens and fails the count check
            // below.
            int rTokens = st.countTokens();
            // Skip the "if"
            String nextWord = st.nextToken();
            rTokens--;
            // Each clause consumes four tokens: operand, operator, value, and then "and" or
            // "then". For 'if majorver >= 4 then "new"' (6 tokens), rTokens is 5 after "if", drops
            // to 1 after one pass, and the loop breaks on "then".
            while (rTokens >= 4) {
                String Operand1 = st.nextToken();   // Remaining word count = -1
                String operation = st.nextToken();  // Remaining word count = -2
                String operand2 = st.nextToken();   // Remaining word count = -3
                rTokens -= 3;
                handleIf(Operand1, operation, operand2, pw);  // Remaining word count = -3
                nextWord = st.nextToken();
                rTokens--;
                if (nextWord.equals("and")) {
                    handleAnd(pw);
                } else if (nextWord.equals("then")) {
                    break;     // nextWord already contains "then"
                } else {
                    // Total tokens minus remaining tokens gives the 1-based position of the
                    // unexpected word.
                    throw new IllegalArgumentException("Expected \"and\" or \"then\" at word " + (new StringTokenizer(line).countTokens() - rTokens));
                }
            }
            // Requires exactly one token left after "then". This also rejects lines with no
            // complete clause, e.g. 'if then "x"': the loop never runs, and nextWord is still
            // "if".
            if (rTokens != 1 || !nextWord.equals("then")) {
                throw new IllegalArgumentException("Problem with word order, perhaps an extra or missing word");
            }
            // The last word must be a quoted String
            nextWord = st.nextToken();
            rTokens--;
            // The last token is the return value; handleThen also emits the closing brace of the
            // generated if block.
            handleThen(nextWord, pw);
            return IF;
            // Handle otherwise
        } else if (line.startsWith("otherwise")) {
            // Unlike if lines, the rest of the line is taken whole rather than tokenized, so
            // otherwise "not supported" keeps its space.
            String quotedValue = line.substring("otherwise".length());
            quotedValue = quotedValue.trim();
            if (quotedValue.startsWith("\"") && quotedValue.endsWith("\"")) {
                pw.println("    return " + quotedValue + ";");
                return OTHERWISE;
            } else {
                throw new IllegalArgumentException("Value returned by \"otherwise\" must begin and end with double quotes");
            }
        } else if (line.startsWith("\u001A")) {
            // Control-Z, end of file, no problem
            return EMPTY;
        } else {
            // Reached for any line that is not empty, a comment, if, otherwise or the end-of-file
            // control character.
            throw new IllegalArgumentException("All lines must begin with \"if\" or \"otherwise\": " + line);
        }
    }

    public static
    void main(String[] args) {
        // Without an input path the program prints usage and exits with status -1.
        if (args.length < 1) {
            System.out.println("Usage: java RuleTextToJava <infile>.rls");
            System.out.println("The program creates the file <infile>.java");
            System.exit(-1);
        }
        String infile = args[0];
        // Allow directory names containing '.', just stop at the first '.' after the first file separator
        String className = args[0];
        // When the path has no separator, indexOf returns -1 and the dot search starts at the
        // beginning. For example, "rules/Browser.rls" with "/" finds the separator at index 5 and
        // the dot at 13, giving "rules/Browser".
        int firstDot = className.indexOf(".", className.indexOf(File.separator));
        if (firstDot >= 0) {
            className = className.substring(0, firstDot);
        }
        String outfile = className + ".java";
        // The output file keeps the directory so the .java file is written next to the input,
        // while the class declaration uses only the bare name, e.g. "Browser".
        className = new File(className).getName();
        try {
            FileInputStream fis = new FileInputStream(infile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            FileOutputStream fos = new FileOutputStream(outfile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            OutputStreamWriter ow = new OutputStreamWriter(bos);
            // Buffered writer doesn't have println(), so use PrintWriter
            PrintWriter pw = new PrintWriter(ow, true);
            pw.println("import com.bellalix.browserhawk.*;");
            pw.println();
            // The generated class has no package statement; the wildcard import supplies RuleSet
            // and BrowserInfo.
            pw.println("public class " + className + " implements RuleSet {");
            pw.println();
            pw.println("  public String execute(BrowserInfo b) {");
            String line = null;
            int lineNumber = 0;
            // Set by the first otherwise line; used both to reject a second otherwise and any
            // later if line, and to decide whether a default return is needed.
            boolean alreadyFoundOtherwise = false;
            while ((line = br.readLine()) != null) {
                lineNumber++;
                try {
                    // handleLine writes its code before the ordering checks run, so the offending
                    // line's output is already in the file when main exits.
                    int lineType = handleLine(line, pw);
                    if (lineType == OTHERWISE) {
                        if (alreadyFoundOtherwise == true) {
                            throw new IllegalArgumentException("Only one \"otherwise\" line is allowed");
                        }
                        alreadyFoundOtherwise = true;
                    }
                    // This runs after the OTHERWISE branch, so a second otherwise line is reported
                    // by the duplicate check rather than here.
                    if ((lineType == IF) && (alreadyFoundOtherwise == true)) {
                        throw new IllegalArgumentException("An \"if\" line cannot follow an \"otherwise\" line");
                    }
                } catch (IllegalArgumentException iae) {
                    System.out.println("ERROR: Problem with line " + lineNumber + ":");
                    System.out.println(iae.getMessage());
                    // The exit status is the 1-based number of the failing line, and the partial
                    // .java file is left in place.
                    System.exit(lineNumber);
                }
            }
            // Without an otherwise line, execute falls through every if block, so an empty-string
            // return is added to give every path a value.
            if (alreadyFoundOtherwise == false) {
                pw.println("    return \"\";");
            }
            pw.println("  }");
            pw.println("}");
            System.out.println("outfile: " + outfile);
        } catch (FileNotFoundException fnfe) {
            // Only a missing or unopenable input or output file lands here; other I/O failures
            // print a stack trace and exit with -1.
            System.out.println("File " + fnfe.getMessage() + " does not exist");
            System.exit(-1);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            System.exit(-1);
        }
    }
}
