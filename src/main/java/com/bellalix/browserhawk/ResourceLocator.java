package com.bellalix.browserhawk;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Locates a named resource by trying, in order, a file path, each CLASSPATH entry, and then the
 * class loader. It records either a File or a URL.
 */
public class ResourceLocator implements Serializable {

    public static String getStringFromInputStream(
        InputStream is, String enc
    ) throws IOException {
        // Collect all bytes first so multi-byte characters are not split
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] b = new byte[8096];
        int n;
        while ((n = is.read(b)) != -1) {
            bytes.write(b, 0, n);
        }

        // An empty stream yields "" without decoding.
        return bytes.size() == 0 ? "" : bytes.toString(enc);
    }

    public static String getAsString(String resourceName) throws IOException {
        InputStream in = null;
        try {
            in = (new ResourceLocator(resourceName)).getInputStream();
            String text = getStringFromInputStream(in, "UTF-8");
            in.close();
            return text;
        }
        finally {
            // If reading fails, the stream is closed here. An error from that close is ignored, so
            // the read error propagates.
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {}
            }
        }
    }

    /*
     * Replaces occurrences of string 'substr' in 'text' with 'newstr'
     */
    public static String replace(String text, String substr, String newStr) {
        int currIndex = 0;
        int index;
        while ((index = text.indexOf(substr, currIndex)) >= 0) {
            text =
                text.substring(0, index) + newStr
                + text.substring(index + substr.length());
            // The search resumes after the inserted text, so a newStr that contains substr is not
            // replaced again. For example, replace("aa", "a", "aa") gives "aaaa".
            currIndex = index + newStr.length();
        }

        return text;
    }

    /*
     * Returns a user-friendly description of this resource.
     */
    @Override
    public String toString() {
        return "[Resource: File: " + file + " URL: " + url + "]";
    }

    /*
     * Returns a File for an absolute path corresponding to
     * the given URL, or null if no such File can be found.
     */
    private static File fileFromUrl(URL url) {
        String urlPath = url.toExternalForm();

        // Only "%20" and "%23" are decoded; other escapes stay as they are. For example,
        // "file:/a%20b/x" becomes the File "/a b/x".
        if (urlPath.indexOf("%20") >= 0) {
            urlPath = replace(urlPath, "%20", " ");
        }

        if (urlPath.indexOf("%23") >= 0) {
            urlPath = replace(urlPath, "%23", "#");
        }

        if (urlPath.startsWith("file:")) {
            // Drops the five-character "file:" prefix. Any other scheme, such as a "jar:" URL,
            // returns null.
            return new File(urlPath.substring(5));
        }
        else {
            return null;
        }
    }

    /*
     * Attempts to load this resource using the classloader
     * that loaded this class.
     */
    private boolean loadFromClassLoader(String name) {

        // The leading "/" makes Class.getResource resolve from the root rather than relative to
        // this class's package.
        String fullname = "/" + name;

        URL url = ResourceLocator.class.getResource(fullname);

        if (url == null) {
            return false;
        }

        // A file: URL is kept as a File, so length, lastModified and getDirectory use the file
        // system. Other URLs are kept as URLs.
        File file = fileFromUrl(url);
        if (file != null) {
            this.file = file;
        }
        else {
            this.url = url;
        }

        return true;
    }

    /*
     * Split string into array, using list of delimiters.
     *
     * @param s the String to split
     * @param delim a String containing all the delimiters
     *
     * @return an array of the tokens in s.
     */
    private static String[] tokenize(String s, String delim) {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(s, delim);
        while (st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }

        String[] tokens = new String[v.size()];
        v.copyInto(tokens);
        return tokens;
    }

    /*
     * Returns a new File pointing to an existing file with the given
     * name in the first directory in list that contains it; else null.
     */
    private static File findExistingFile(String[] dirList, String name) {
        // A SecurityException does not stop the scan. It is rethrown only when no directory held
        // the file.
        SecurityException securityExceptionToThrow = null;

        for (int i = 0; i < dirList.length; i++) {
            try {
                File file = new File(dirList[i], name);

                // A directory with the right name does not count as a match.
                if (file.exists() && !file.isDirectory()) {
                    return file;
                }
            }
            catch (SecurityException ex) {
                // remember we got this exception, but keep scanning
                securityExceptionToThrow = ex;
            }
        }

        // If there was a SecurityException during the search
        // re-throw it now. Otherwise the file was not found.
        if (securityExceptionToThrow != null) {
            throw securityExceptionToThrow;
        }

        return null;
    }

    /*
     * Attempts to locate this resource using the CLASSPATH.
     * Returns true if it could be located.
     */
    private boolean loadFromClassPath(String name) {

        String clspath = System.getProperty("java.class.path");
        String pathSep = File.pathSeparator;

        // StringTokenizer drops empty CLASSPATH entries.
        String[] pathList = tokenize(clspath, pathSep);
        // this.file is assigned even when the result is null.
        if ((this.file = findExistingFile(pathList, name)) == null) {
            return false;
        }
        else {
            return true;
        }
    }

    /*
     * Attempts to determine if filename is a path to an
     * existing file.  Returns true if it is.
     */
    private boolean loadAbsolutePath(String name) {
        // A relative name resolves against the working directory.
        File file = new File(name);
        if (!file.exists() || file.isDirectory()) {
            return false;
        }
        else {
            this.file = file;
            return true;
        }
    }

    /**
     * Returns the size of the data contained by this resource.
     */
    public long length() throws IOException {
        if (file != null) {
            return file.length();
        }
        else if (url != null) {
            // A Content-Length of 0 or less is treated as unknown.
            URLConnection con = url.openConnection();
            int len = con.getContentLength();
            if (len > 0) {
                return len;
            }

            // If all else fails, read all data
            InputStream in = null;
            try {
                in = getInputStream();
                byte[] buffer = new byte[4096];
                int rd;
                len = 0;
                while ((rd = in.read(buffer)) != -1) {
                    len += rd;
                }

                return len;
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException ex) {}
                }
            }
        }
        else {
            // The constructor returns only after setting file or url, so this is reached only when
            // neither is set.
            throw new IOException(
                "Length of '" + name + "' could not be determined"
            );
        }
    }

    /*
     * Returns the underlying directory in which the resource
     * was located.  Returns null if it was not found in
     * a directory, or was not found on the file system at all.
     */
    public String getDirectory() {
        if (file != null) {
            return file.getParent();
        }
        else if (url != null) {
            // A URL-backed resource has no directory.
            return null;
        }
        else {
            return null;
        }
    }

    /*
     * Returns the last modified date of this resource.
     */
    public long lastModified() {
        try {
            if (file != null) {
                return file.lastModified();
            }
            else if (url != null) {
                URLConnection con = url.openConnection();
                return con.getLastModified();
            }
            else {
                return 0;
            }
        }
        catch (IOException ex) {
            // A failed lookup reports Long.MAX_VALUE, so it compares as newer than any real
            // timestamp. With no file and no URL, the result is 0.
            return Long.MAX_VALUE;
        }
    }

    /**
     * Returns an InputStream for reading this resource's data.
     */
    public InputStream getInputStream() throws IOException {
        if (file != null) {
            return new BufferedInputStream(new FileInputStream(file));
        }
        else if (url != null) {
            return new BufferedInputStream(url.openStream());
        }
        else {
            // should not occur
            return null;
        }
    }

    /*
     * Returns the name of this resource as found originally.
     */
    public String getName() {
        return name;
    }

    /**
     * The first lookup that succeeds decides the source. The path check catches any Exception,
     * while the later ones catch only SecurityException. The last exception caught is appended to
     * the final message.
     */
    public ResourceLocator(String name) throws IOException {
        Exception securityExceptionToRethrow = null;

        this.name = name;
        try {
            if (loadAbsolutePath(name)) {
                return;
            }
        }
        catch (Exception ex) {
            securityExceptionToRethrow = ex;
        }

        try {
            if (loadFromClassPath(name)) {
                return;
            }
        }
        catch (SecurityException ex) {
            securityExceptionToRethrow = ex;
        }

        try {
            if (loadFromClassLoader(name)) {
                return;
            }
        }
        catch (SecurityException ex) {
            securityExceptionToRethrow = ex;
        }

        String securityMessage = "";
        if (securityExceptionToRethrow != null) {
            securityMessage = ": " + securityExceptionToRethrow;
        }

        throw new IOException(
            "Resource '" + name + "' could not be found as "
            + "either an absolute path or as a relative path in "
            + "the CLASSPATH ("
            + System.getProperty("java.class.path")
            + "), nor could it be located by the "
            + "classloader responsible for the "
            + "web application (WEB-INF/classes)" + securityMessage
        );
    }

    private String name;
    private URL url;
    private File file;
}
