/*
 * Platform hooks for ads, an app wall, opening URLs and a three-way confirm dialog.
 */
package com.ixvonor.ballsVSblobs;

public interface Communicator {
	public void showAds (boolean show);
	public void showAppWall();
	public void destroyAds();
	public void resumeAds();
	public void showInterstitial();
	public void openURL(String url);
	public void confirm(final ConfirmInterface confirm);
}
