/*
 * Connects the hub's trainer-card chat cosmetics to Styled Chat. register adds a chat_arrow
 * placeholder and a message-content listener. Both read the sender's equipped slots from
 * TrainerCardStore and match them against the cosmetic list from HubProviderRegistry. A slot
 * counts only when its stored id exactly matches an unlocked cosmetic; otherwise the arrow or
 * message is returned unstyled. Colors are masked to 24 bits before use, and style cosmetics are
 * chosen by the suffix of their id.
 */
package com.meltato.hub.server;

import com.meltato.hub.network.TrainerCardPayload;

import eu.pb4.placeholders.api.PlaceholderResult;
import eu.pb4.placeholders.api.Placeholders;
import eu.pb4.placeholders.api.node.TextNode;
import eu.pb4.placeholders.api.node.parent.BoldNode;
import eu.pb4.placeholders.api.node.parent.ColorNode;
import eu.pb4.placeholders.api.node.parent.ItalicNode;
import eu.pb4.placeholders.api.node.parent.UnderlinedNode;
import eu.pb4.styledchat.StyledChatEvents;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5251;

final class HubStyledChatBridge {
    private static final String ARROW = "➤";

    private HubStyledChatBridge() {
    }

    /**
     * Both hooks accept a null context or sender and then fall back to the plain arrow or the
     * unchanged message.
     */
    static void register() {
        // Arrow placeholder tinted with the sender's equipped chat color.
        Placeholders.register(id("chat_arrow"), (context, argument) -> {
            class_3222 sender = context == null ? null : context.player();
            TrainerCardPayload.CosmeticEntry color = equipped(sender, "CHAT_COLOR");
            class_2561 arrow = class_2561.method_43470(ARROW);
            if (color != null) {
                // Only the low 24 bits of the color are kept, so 0xFF3366CC is used as 0x3366CC.
                arrow = arrow.method_27661().method_27694(style -> style.method_27703(class_5251.method_27717(color.color() & 0xFFFFFF)));
            }
            return PlaceholderResult.value(arrow);
        });

        StyledChatEvents.MESSAGE_CONTENT.register((message, context) -> {
            class_3222 sender = context == null ? null : context.player();
            ChatCosmetics cosmetics = equippedChatCosmetics(sender);
            TextNode styled = message;
            // The style is applied first and the color wraps it, so a red color plus a bold style
            // gives a ColorNode around a BoldNode around the message.
            if (cosmetics.style() != null) {
                styled = applyStyle(styled, cosmetics.style().id());
            }
            if (cosmetics.color() != null) {
                styled = new ColorNode(TextNode.array(styled), class_5251.method_27717(cosmetics.color().color() & 0xFFFFFF));
            }
            return styled;
        });
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("meltato_hub", path);
    }

    /**
     * Matching uses the suffix of the lowercased id, so "chat_style/Bold" gives bold. A null id,
     * or one with no known suffix, returns the message unchanged.
     */
    private static TextNode applyStyle(TextNode message, String cosmeticId) {
        String id = cosmeticId == null ? "" : cosmeticId.toLowerCase(java.util.Locale.ROOT);
        if (id.endsWith("/bold")) {
            return new BoldNode(TextNode.array(message), true);
        }
        if (id.endsWith("/italic")) {
            return new ItalicNode(TextNode.array(message), true);
        }
        if (id.endsWith("/underline")) {
            return new UnderlinedNode(TextNode.array(message), true);
        }
        return message;
    }

    /**
     * Reads both chat slots with one store lookup and at most one collectCosmetics call. When both
     * slots are null or blank, it returns an empty pair without collecting cosmetics.
     */
    private static ChatCosmetics equippedChatCosmetics(class_3222 player) {
        if (player == null) {
            return new ChatCosmetics(null, null);
        }
        java.util.Map<String, String> equipped = TrainerCardStore.equipped(player);
        String colorId = equipped.get("CHAT_COLOR");
        String styleId = equipped.get("CHAT_STYLE");
        if ((colorId == null || colorId.isBlank()) && (styleId == null || styleId.isBlank())) {
            return new ChatCosmetics(null, null);
        }
        java.util.List<TrainerCardPayload.CosmeticEntry> cosmetics = HubProviderRegistry.collectCosmetics(player);
        return new ChatCosmetics(equippedFrom("CHAT_COLOR", equipped, cosmetics), equippedFrom("CHAT_STYLE", equipped, cosmetics));
    }

    /**
     * This single-slot lookup is used by the arrow placeholder and follows the same null and blank
     * rules as equippedChatCosmetics.
     */
    private static TrainerCardPayload.CosmeticEntry equipped(class_3222 player, String slot) {
        if (player == null) {
            return null;
        }
        java.util.Map<String, String> equipped = TrainerCardStore.equipped(player);
        String cosmeticId = equipped.get(slot);
        if (cosmeticId == null || cosmeticId.isBlank()) {
            return null;
        }
        java.util.List<TrainerCardPayload.CosmeticEntry> cosmetics = HubProviderRegistry.collectCosmetics(player);
        return equippedFrom(slot, equipped, cosmetics);
    }

    /**
     * Does a linear search and returns the first cosmetic whose id equals the slot's id exactly,
     * case included, and that is unlocked. An equipped id that is locked or unknown gives null.
     */
    private static TrainerCardPayload.CosmeticEntry equippedFrom(String slot, java.util.Map<String, String> equipped, java.util.List<TrainerCardPayload.CosmeticEntry> cosmetics) {
        String cosmeticId = equipped.get(slot);
        if (cosmeticId == null || cosmeticId.isBlank()) {
            return null;
        }
        for (TrainerCardPayload.CosmeticEntry cosmetic : cosmetics) {
            if (cosmetic.id().equals(cosmeticId) && cosmetic.unlocked()) {
                return cosmetic;
            }
        }
        return null;
    }

    /**
     * Either field may be null when the slot is empty or its cosmetic is unavailable.
     */
    private record ChatCosmetics(TrainerCardPayload.CosmeticEntry color, TrainerCardPayload.CosmeticEntry style) {
    }
}
