/*
 * Holds the namespaced id of the custom nickname cosmetic as a non-instantiable constant.
 */
package com.meltato.hub.api;

public final class HubCosmeticIds {
    public static final String CUSTOM_NICKNAME = "meltato_hub:nickname/custom";

    private HubCosmeticIds() {
    }
}
