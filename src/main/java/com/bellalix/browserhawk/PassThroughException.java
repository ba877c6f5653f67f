package com.bellalix.browserhawk;

/**
 * Empty base class for exceptions that are rethrown unchanged.
 */
public class PassThroughException
extends RuntimeException
{
}
