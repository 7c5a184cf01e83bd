/*
 * Pushes a player's hub nickname and username cosmetics into Styled Nicknames as a tag string, and
 * does nothing when the player is null or that mod is not loaded. sync takes the stored nickname,
 * or the profile name when only styling applies. styledNickname escapes that name and wraps it in
 * a color tag, then a style tag. The result is handed to the mod's NicknameHolder through
 * reflection. Reflective and linkage failures are caught and dropped, so callers get no signal
 * that the update did not happen.
 */
package com.meltato.hub.server;

import com.meltato.hub.network.TrainerCardPayload;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

final class HubStyledNicknamesBridge {
    private HubStyledNicknamesBridge() {
    }

    static void sync(class_3222 player) {
        if (player == null || !FabricLoader.getInstance().isModLoaded("styled-nicknames")) {
            return;
        }
        try {
            // A player without nickname permission is treated as having no nickname, so the
            // profile name is used if a username cosmetic applies.
            String nickname = TrainerCardUnlocks.canSetNickname(player) ? TrainerCardStore.nickname(player) : "";
            java.util.Map<String, String> equipped = TrainerCardStore.equipped(player);
            java.util.List<TrainerCardPayload.CosmeticEntry> cosmetics = HubProviderRegistry.collectCosmetics(player);
            TrainerCardPayload.CosmeticEntry usernameColor = equippedCosmetic(cosmetics, equipped.get("USERNAME_COLOR"));
            TrainerCardPayload.CosmeticEntry usernameStyle = equippedCosmetic(cosmetics, equipped.get("USERNAME_STYLE"));
            boolean hasHubName = !nickname.isBlank();
            boolean hasStyle = usernameColor != null || usernameStyle != null;
            // Stays null when there is neither a nickname nor a username cosmetic, and that null
            // is what gets passed to the set method.
            String styledName = null;
            if (hasHubName || hasStyle) {
                styledName = styledNickname(hasHubName ? nickname : player.method_7334().getName(), usernameColor, usernameStyle);
            }
            // Styled Nicknames is accessed reflectively so it stays an optional dependency.
            Class<?> holderClass = Class.forName("eu.pb4.stylednicknames.NicknameHolder");
            Method ofMethod = holderClass.getMethod("of", class_3222.class);
            Object holder = ofMethod.invoke(null, player);
            Method setMethod = holderClass.getMethod("styledNicknames$set", String.class, boolean.class);
            setMethod.invoke(holder, styledName, true);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }

    /**
     * The name is escaped before any tags are added, so text typed by the user cannot open tags.
     * For example, "Ash" with color 0x00FF00 and a ".../bold" style becomes
     * <bold><c:#00FF00>Ash</c></bold>.
     */
    private static String styledNickname(String rawName, TrainerCardPayload.CosmeticEntry usernameColor, TrainerCardPayload.CosmeticEntry usernameStyle) {
        String text = escapeMiniMessage(rawName);
        if (usernameColor != null) {
            text = "<c:#" + hexColor(usernameColor.color()) + ">" + text + "</c>";
        }
        if (usernameStyle != null) {
            String style = styleTag(usernameStyle.id());
            if (!style.isBlank()) {
                text = "<" + style + ">" + text + "</" + style + ">";
            }
        }
        return text;
    }

    /**
     * Uses the same suffix rule as the chat bridge. An unmatched id gives an empty string, and
     * styledNickname then adds no style tag.
     */
    private static String styleTag(String cosmeticId) {
        String id = cosmeticId == null ? "" : cosmeticId.toLowerCase(java.util.Locale.ROOT);
        if (id.endsWith("/bold")) {
            return "bold";
        }
        if (id.endsWith("/italic")) {
            return "italic";
        }
        if (id.endsWith("/underline")) {
            return "underline";
        }
        return "";
    }

    /**
     * Returns the first unlocked cosmetic whose id equals cosmeticId exactly, or null when the id
     * is blank or nothing matches.
     */
    private static TrainerCardPayload.CosmeticEntry equippedCosmetic(java.util.List<TrainerCardPayload.CosmeticEntry> cosmetics, String cosmeticId) {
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
     * Keeps the low 24 bits as six zero-padded uppercase hex digits, so 0xFF0000AB becomes
     * "0000AB".
     */
    private static String hexColor(int color) {
        return String.format(java.util.Locale.ROOT, "%06X", color & 0xFFFFFF);
    }

    /**
     * Backslashes must be doubled before the brackets are escaped; otherwise the backslashes added
     * for < and > would be doubled too. With this order, "a<b" becomes "a\<b".
     */
    private static String escapeMiniMessage(String value) {
        return (value == null ? "" : value)
                .replace("\\", "\\\\")
                .replace("<", "\\<")
                .replace(">", "\\>");
    }
}
