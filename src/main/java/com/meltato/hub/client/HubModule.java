/*
 * Holds one hub entry's id, texts, icon item id and open action.
 */
package com.meltato.hub.client;

public record HubModule(
        String id,
        String title,
        String description,
        String iconItemId,
        Runnable openAction
) {
}
