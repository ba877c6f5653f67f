/*
 * Strips comments and needless whitespace from JavaScript, reading one byte at a time and writing
 * the minified bytes to an output stream. jsmin() drives the process: it keeps a pending output
 * character, theB, and a lookahead, theA. For each pair it picks one of three action() modes,
 * which keep, drop or skip characters. action() and nextNonComment() copy string literals,
 * regular-expression literals and comments, and they throw when one of these is left unterminated.
 * readChar() first normalises control characters, and peek() uses the pushback stream to look one
 * byte ahead.
 */
package com.bellalix.browserhawk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public class JSMin {
    /**
     * Wrapped in a pushback stream so that peek() can unread the byte it looks at.
     */
    private PushbackInputStream input;
    private OutputStream out;
    /**
     * Lookahead character: the next non-comment character after the pending one.
     */
    private int theA;
    /**
     * Pending character, written only when action(1) runs.
     */
    private int theB;
    private static final int END_OF_INPUT = -1;

    /**
     * Round-trips through UTF-8 bytes, and the output buffer starts at the input length, since
     * minifying rarely makes text longer. Any failure, such as an unterminated string, returns the
     * input unchanged rather than throwing.
     */
    public static String minifyString(String str) {
        try {
            byte[] bytesIn = str.getBytes("UTF-8");
            InputStream in = new ByteArrayInputStream(bytesIn);
            ByteArrayOutputStream out = new ByteArrayOutputStream(bytesIn.length);
            JSMin jsmin =
                    new JSMin(in, out);
            jsmin.jsmin();
            return out.toString("UTF-8");

        } catch (Exception ex) {
            return str;
        }
    }

    /**
     * Minifies the file named by the first argument to standard output and prints any failure's
     * stack trace instead of propagating it.
     */
    public static void main(String[] args) {
        try {
            JSMin js = new JSMin(new FileInputStream(args[0]), System.out);
            js.jsmin();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MinifyLimitException e) {
            e.printStackTrace();
        } catch (MinifyAbortException e) {
            e.printStackTrace();
        } catch (MinifyStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeding theB with a newline and calling action(3) loads the first real character into theA
     * before the loop starts. Example for "a = b": 'a' with lookahead ' ' is kept. The space
     * before '=' is dropped by action(2) and the space after it by action(3), so the output is
     * "a=b".
     */
    public void jsmin() throws MinifyStateException, MinifyAbortException,
            MinifyLimitException, IOException {
        //Head of script
        theB = '\n';
        action(3);

        while (theB != END_OF_INPUT) {
            // A space or newline is kept only when it separates characters that would otherwise
            // merge or change meaning; otherwise it is skipped.
            switch (theB) {
                case ' ':
                    if (isIdChar(theA)) {
                        action(1);
                    } else {
                        action(2);
                    }
                    break;
                // After an opening bracket, '+' or '-' a newline is kept, which keeps line-break
                // semantics such as automatic semicolon insertion and "a +\n+b" intact.
                case '\n':
                    switch (theA) {
                        case '{':
                        case '[':
                        case '(':
                        case '+':
                        case '-':
                            action(1);
                            break;
                        case ' ':
                            action(3);
                            break;
                        default:
                            if (isIdChar(theA)) {
                                action(1);
                            } else {
                                action(2);
                            }
                    }
                    break;
                default:
                    // A whitespace lookahead after the pending character is consumed by action(3)
                    // unless the next character needs it as a separator.
                    switch (theA) {
                        case ' ':
                            if (isIdChar(theB)) {
                                action(1);
                                break;
                            }
                            action(3);
                            break;
                        case '\n':
                            switch (theB) {
                                case '}':
                                case ']':
                                case ')':
                                case '+':
                                case '-':
                                case '"':
                                case '\'':
                                    action(1);
                                    break;
                                default:
                                    if (isIdChar(theB)) {
                                        action(1);
                                    } else {
                                        action(3);
                                    }
                                    break;
                            }
                            break;
                        default:
                            action(1);
                            break;
                    }
                    break;
            }
        }
        this.out.flush();
    }

    /**
     * The cases fall through on purpose. Mode 1 writes theB and continues into mode 2, which
     * advances theA into theB and copies any quoted string verbatim. Mode 3 then reads a new
     * lookahead. So mode 1 keeps theB, mode 2 drops it, and mode 3 drops only the lookahead.
     */
    void action(int d) throws MinifyStateException, MinifyAbortException,
            MinifyLimitException, IOException {
        switch (d) {
            case 1:
                out.write(theB);
            case 2:
                theB = theA;

                // theA still holds the opening quote, so the loop stops at the matching closing
                // quote; a newline or end of input before it throws MinifyStateException.
                if (theB == '\'' || theB == '"') {
                    while (true) {
                        out.write(theB);
                        theB = readChar();
                        if (theB == theA)
                            break;
                        if (theB <= '\n') {
                            throw new MinifyStateException(this);
                        }
                        if (theB == '\\') {
                            out.write(theB);
                            theB = readChar();
                        }
                    }
                }
            case 3:
                theA = nextNonComment();
                // A '/' that follows an operator, an opening bracket or a newline starts a
                // regular-expression literal, not a division. It is copied through the closing '/'
                // with escapes intact, and an unterminated regex throws MinifyLimitException.
                if (theA == '/' && (theB == '(' || theB == ',' || theB == '=' ||
                        theB == ':' || theB == '[' || theB == '!' || theB == '&' || theB == '|' ||
                        theB == '?' || theB == '{' || theB == '}' || theB == ';' || theB == '\n')) {
                    out.write(theB);
                    out.write(theA);
                    while (true) {
                        theB = readChar();
                        if (theB == '/')
                            break;
                        else if (theB == '\\') {
                            out.write(theB);
                            theB = readChar();
                        } else if (theB <= '\n') {
                            throw new MinifyLimitException(this);
                        }
                        out.write(theB);
                    }
                    theA = nextNonComment();
                }
        }
    }

    /**
     * A line comment returns the newline (or end of input) that ends it, so the line break still
     * counts. A block comment collapses to a single space, and an unterminated one throws
     * MinifyAbortException. A lone '/' is returned as is.
     */
    int nextNonComment() throws MinifyAbortException, IOException {
        int c = readChar();
        if (c == '/') {
            switch (peek()) {
                case '/':
                    while (true) {
                        c = readChar();

                        if (c <= '\n') {
                            break;
                        }
                    }
                    return c;

                case '*':
                    readChar();

                    while (true) {
                        switch (readChar()) {
                            case END_OF_INPUT:
                                throw new MinifyAbortException(this);
                            case '*':
                                if (peek() == '/') {
                                    readChar();
                                    return ' ';
                                }
                                break;
                            default:
                                break;
                        }
                    }
                default:
                    return c;
            }
        }
        return c;
    }

    /**
     * Reads one byte and pushes it back, so the next read sees it again.
     */
    int peek() throws IOException {
        int ret = input.read();
        input.unread(ret);
        return ret;
    }

    /**
     * Carriage returns become newlines and every other control character, tabs included, becomes a
     * space, so the minifier only ever sees ' ' and '\n' as whitespace.
     */
    int readChar() throws IOException {
        int c = input.read();

        if (c >= ' ' || c == '\n' || c == END_OF_INPUT) {
            return c;
        }

        if (c == '\r') {
            return '\n';
        }

        return ' ';
    }

    /**
     * Bytes above 126 count as identifier characters, so the bytes of UTF-8 multibyte text are
     * kept together with adjacent identifiers.
     */
    static boolean isIdChar(int c) {
        return ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') ||
                (c >= 'A' && c <= 'Z') || c == '_' || c == '$' || c == '\\' || c > 126);
    }

    public JSMin(InputStream in, OutputStream out) {
        this.input = new PushbackInputStream(in);
        this.out = out;
    }
}
