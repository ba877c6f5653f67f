package com.bellalix.browserhawk;

/**
 * Receives new data fetched by an AccountUpdater; returns whether it was applied.
 */
interface UpdateCallback {
  boolean update(String data);
}
