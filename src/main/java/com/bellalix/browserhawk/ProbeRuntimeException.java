package com.bellalix.browserhawk;

/**
 * Unchecked exception that the probe catch blocks rethrow unchanged.
 */
public class ProbeRuntimeException extends RuntimeException
 {
}
