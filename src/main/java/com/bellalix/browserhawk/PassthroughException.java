/*
 * Unchecked exception with only the default no-argument constructor, so it carries no message.
 */
package com.bellalix.browserhawk;

public class PassthroughException extends RuntimeException {

}
