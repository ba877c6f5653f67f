package com.bellalix.browserhawk;

/**
 * The licence in force: its edition level (3 = Enterprise) and a one-line summary. No licence key
 * is installed, so the edition is the base level and every Enterprise check refuses.
 */
public final class License {
	private int edition = 1;

	public int getEdition() { return edition; }

	public String summary() { return "Edition " + edition + ", no licence key installed"; }
}
