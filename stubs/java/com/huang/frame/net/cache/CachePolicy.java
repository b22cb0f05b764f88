/*
 * Stand-in for the app framework's (com.huang.frame) reply-cache policies; this stand-in keeps no
 * cache, so every list load asks the server.
 */
package com.huang.frame.net.cache;

public enum CachePolicy {
	POLICY_NOCACHE
}
