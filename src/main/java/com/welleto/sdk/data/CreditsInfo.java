/*
 * Three int credit balances, for tracks, ringback and ringtone, each 0 until set; unlike
 * CreditsDTO it carries no dates, sources or restrictions.
 */
package com.welleto.sdk.data;

public class CreditsInfo {
	public int tracksCredits;
	public int ringbackCredits;
	public int ringtoneCredits;

	public int getRingbackCredits() {
		return ringbackCredits;
	}

	public int getRingtoneCredits() {
		return ringtoneCredits;
	}

	public int getTracksCredits() {
		return tracksCredits;
	}

	public void setRingbackCredits(int ringbackCredits) {
		this.ringbackCredits = ringbackCredits;
	}

	public void setRingtoneCredits(int ringtoneCredits) {
		this.ringtoneCredits = ringtoneCredits;
	}

	public void setTracksCredits(int tracksCredits) {
		this.tracksCredits = tracksCredits;
	}
}
