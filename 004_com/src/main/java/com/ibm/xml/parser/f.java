/*
 * Declares paired acceptPre and acceptPost callbacks that take an e and may throw any Exception.
 */
package com.ibm.xml.parser;

public interface f {
    void acceptPre(e visitor) throws Exception;

    void acceptPost(e visitor) throws Exception;
}
