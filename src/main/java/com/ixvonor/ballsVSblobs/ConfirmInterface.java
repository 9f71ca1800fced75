/*
 * Callbacks for the three answers of a confirm dialog.
 */
package com.ixvonor.ballsVSblobs;

public interface ConfirmInterface {
	void download();
	void no();
	void later();
}
