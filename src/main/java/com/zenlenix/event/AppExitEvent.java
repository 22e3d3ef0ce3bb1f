package com.zenlenix.event;

/**
 * Posted on the EventBus when the app leaves the current session (going back to login).
 */
public class AppExitEvent {
}
