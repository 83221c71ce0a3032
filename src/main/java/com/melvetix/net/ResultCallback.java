/*
 * Receives a parsed JsonResult together with its request code.
 */
package com.melvetix.net;

public interface ResultCallback {
	public void onResult(JsonResult result, int requestCode);
}
