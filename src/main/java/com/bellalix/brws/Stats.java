package com.bellalix.brws;

/**
 * The reports service's settings (dbMode, directThreshold, ...), under the name this package uses.
 */
class Stats extends com.bellalix.reports.Stats {
}
