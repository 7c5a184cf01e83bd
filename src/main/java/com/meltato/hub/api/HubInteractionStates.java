/*
 * Defines the three interaction states a hub option can be in and folds any other value into
 * hidden.
 */
package com.meltato.hub.api;

public final class HubInteractionStates {
    public static final String HIDDEN = "hidden";
    public static final String CHALLENGE_AVAILABLE = "challenge_available";
    public static final String ACCEPT_AVAILABLE = "accept_available";

    private HubInteractionStates() {
    }

    /**
     * Matching is exact: null, unknown or differently cased input such as "Accept_Available"
     * returns HIDDEN.
     */
    public static String normalize(String state) {
        if (ACCEPT_AVAILABLE.equals(state)) {
            return ACCEPT_AVAILABLE;
        }
        if (CHALLENGE_AVAILABLE.equals(state)) {
            return CHALLENGE_AVAILABLE;
        }
        return HIDDEN;
    }
}
