// Stand-in for the Youmi ad SDK; not the real SDK.
package net.youmi.android;

/**
 * Stand-in for the Youmi ad SDK's AdManager: init does nothing.
 */
public class AdManager {
	public static void init(String appId, String appSecret, int requestInterval, boolean isTesting) {
	}
}
