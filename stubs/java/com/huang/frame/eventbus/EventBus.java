/*
 * Stand-in for the app framework's (com.huang.frame) event bus: the application fetches one from
 * the container; nothing in the app posts or subscribes.
 */
package com.huang.frame.eventbus;

public class EventBus {
}
