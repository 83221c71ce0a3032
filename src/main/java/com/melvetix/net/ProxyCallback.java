/*
 * A ResultCallback exposing its delegate callback and a proxy wrapper.
 */
package com.melvetix.net;

public interface ProxyCallback extends ResultCallback {

	public ResultCallback getCallback();
	
	public ProxyCallback asProxy();
	
}
