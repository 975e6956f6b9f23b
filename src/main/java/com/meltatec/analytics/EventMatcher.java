/*
 * Maps a domain event name to its name or token on one analytics platform.
 */
package com.meltatec.analytics;

public interface EventMatcher {
    String match(String domainEvent, EventType type);

    public static enum EventType {
        FACEBOOK,
        FIREBASE,
        ADJUST;

        private EventType() {
        }
    }
}
