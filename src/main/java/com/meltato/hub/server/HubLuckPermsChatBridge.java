/*
 * Mirrors a player's equipped chat cosmetics into LuckPerms user data as a colored title prefix
 * and permission nodes. sync reads the slot-to-id map from TrainerCardStore and resolves each id
 * against the unlocked cosmetics that HubProviderRegistry collects. In a single modifyUser
 * callback it first clears every node this class manages and then adds nodes back only for what is
 * still equipped and unlocked, so unequipping or losing a cosmetic drops its node on the next
 * sync. Permission names are built from cosmetic ids by lowercasing them and turning runs of other
 * characters into underscores.
 */
package com.meltato.hub.server;

import com.meltato.hub.network.TrainerCardPayload;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.node.NodeType;
import net.luckperms.api.node.types.PermissionNode;
import net.luckperms.api.node.types.PrefixNode;
import net.minecraft.class_3222;

final class HubLuckPermsChatBridge {
    /**
     * This is an exact node name, matched with equals in the clear step, while the other constants
     * are prefixes matched with startsWith.
     */
    static final String TITLE_ACTIVE_PERMISSION = "meltato.hub.chat_title.active";
    private static final String FLARE_PERMISSION_PREFIX = "meltato.hub.chat_flare.";
    private static final String CHAT_COLOR_PERMISSION_PREFIX = "meltato.hub.chat_color.";
    private static final String CHAT_STYLE_PERMISSION_PREFIX = "meltato.hub.chat_style.";
    private static final String CHAT_COMBO_PERMISSION_PREFIX = "meltato.hub.chat_combo.";
    private static final String USERNAME_COLOR_PERMISSION_PREFIX = "meltato.hub.username_color.";
    private static final String USERNAME_STYLE_PERMISSION_PREFIX = "meltato.hub.username_style.";
    /**
     * The clear step finds the title prefix only by this priority, so any prefix node at exactly
     * 50,000 is removed on each sync, whatever its text.
     */
    private static final int TITLE_PREFIX_PRIORITY = 50_000;

    private HubLuckPermsChatBridge() {
    }

    static void sync(class_3222 player) {
        // Returning here when the luckperms mod is absent means LuckPermsProvider.get is only
        // reached once the mod is known to be loaded.
        if (player == null || !FabricLoader.getInstance().isModLoaded("luckperms")) {
            return;
        }
        try {
            Map<String, String> equipped = TrainerCardStore.equipped(player);
            List<TrainerCardPayload.CosmeticEntry> cosmetics = HubProviderRegistry.collectCosmetics(player);
            // Each lookup gives null when the slot is empty, when the id matches no collected
            // cosmetic, or when the matching cosmetic is locked, so a locked cosmetic that stays
            // equipped adds no node.
            TrainerCardPayload.CosmeticEntry title = equippedCosmetic(cosmetics, equipped.get("CHAT_TITLE"));
            TrainerCardPayload.CosmeticEntry flare = equippedCosmetic(cosmetics, equipped.get("CHAT_FLARE"));
            TrainerCardPayload.CosmeticEntry chatColor = equippedCosmetic(cosmetics, equipped.get("CHAT_COLOR"));
            TrainerCardPayload.CosmeticEntry chatStyle = equippedCosmetic(cosmetics, equipped.get("CHAT_STYLE"));
            // Username slots are resolved but not mapped to LuckPerms nodes.
            equippedCosmetic(cosmetics, equipped.get("USERNAME_COLOR"));
            equippedCosmetic(cosmetics, equipped.get("USERNAME_STYLE"));
            // Clearing and re-adding run in the same callback, so the user is saved with the final
            // set of nodes rather than with an emptied state in between.
            LuckPermsProvider.get().getUserManager().modifyUser(player.method_5667(), user -> {
                user.data().clear(NodeType.PREFIX.predicate(node -> node.getPriority() == TITLE_PREFIX_PRIORITY));
                // The clear also covers the username prefixes, which this method never adds back,
                // so any such nodes are removed by every sync.
                user.data().clear(NodeType.PERMISSION.predicate(node ->
                        TITLE_ACTIVE_PERMISSION.equals(node.getPermission())
                                || node.getPermission().startsWith(FLARE_PERMISSION_PREFIX)
                                || node.getPermission().startsWith(CHAT_COLOR_PERMISSION_PREFIX)
                                || node.getPermission().startsWith(CHAT_STYLE_PERMISSION_PREFIX)
                                || node.getPermission().startsWith(CHAT_COMBO_PERMISSION_PREFIX)
                                || node.getPermission().startsWith(USERNAME_COLOR_PERMISSION_PREFIX)
                                || node.getPermission().startsWith(USERNAME_STYLE_PERMISSION_PREFIX)));
                // A title produces two nodes: the colored prefix at TITLE_PREFIX_PRIORITY and the
                // exact TITLE_ACTIVE_PERMISSION flag.
                if (title != null) {
                    user.data().add(PrefixNode.builder(titlePrefix(player, title), TITLE_PREFIX_PRIORITY).build());
                    user.data().add(PermissionNode.builder(TITLE_ACTIVE_PERMISSION).value(true).build());
                }
                if (flare != null) {
                    user.data().add(PermissionNode.builder(flarePermission(flare.id())).value(true).build());
                }
                if (chatColor != null) {
                    user.data().add(PermissionNode.builder(permission(CHAT_COLOR_PERMISSION_PREFIX, chatColor.id())).value(true).build());
                }
                if (chatStyle != null) {
                    user.data().add(PermissionNode.builder(permission(CHAT_STYLE_PERMISSION_PREFIX, chatStyle.id())).value(true).build());
                }
                // The combo node is added only when both color and style are equipped. For
                // example, "ns:chat_color/Gold" and "ns:chat_style/bold" give
                // "meltato.hub.chat_combo.gold.bold".
                if (chatColor != null && chatStyle != null) {
                    user.data().add(PermissionNode.builder(chatComboPermission(chatColor.id(), chatStyle.id())).value(true).build());
                }
            });
        } catch (Throwable ignored) {
            // LuckPerms is optional; sync failures are ignored.
        }
    }

    /**
     * For example "ns:chat_flare/Spark" gives "meltato.hub.chat_flare.ns_chat_flare_spark",
     * because the colon, the underscore and the slash each become a single underscore.
     */
    static String flarePermission(String cosmeticId) {
        return permission(FLARE_PERMISSION_PREFIX, cosmeticId);
    }

    /**
     * The whole id is sanitized, unlike the combo key. For example, "ns:chat_color/Gold" becomes
     * "meltato.hub.chat_color.ns_chat_color_gold".
     */
    private static String permission(String prefix, String cosmeticId) {
        return prefix + sanitizePermissionPart(cosmeticId);
    }

    private static String chatComboPermission(String colorId, String styleId) {
        // Only the part after the last slash of each id is used, so two color ids that differ only
        // before the slash map to the same combo node.
        return CHAT_COMBO_PERMISSION_PREFIX + cosmeticKey(colorId) + "." + cosmeticKey(styleId);
    }

    /**
     * Examples: "ns:chat_style/bold" and "bold" both give "bold", and an id ending in a slash
     * leaves an empty tail, which sanitizes to "unknown".
     */
    private static String cosmeticKey(String cosmeticId) {
        if (cosmeticId == null || cosmeticId.isBlank()) {
            return "unknown";
        }
        int slash = cosmeticId.lastIndexOf('/');
        return sanitizePermissionPart(slash >= 0 ? cosmeticId.substring(slash + 1) : cosmeticId);
    }

    /**
     * This is a linear scan that needs an exact, case-sensitive id match and an unlocked entry.
     * collectCosmetics keeps one entry per id, so the first match is the only one.
     */
    private static TrainerCardPayload.CosmeticEntry equippedCosmetic(
            List<TrainerCardPayload.CosmeticEntry> cosmetics,
            String cosmeticId
    ) {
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

    private static String titlePrefix(class_3222 player, TrainerCardPayload.CosmeticEntry title) {
        // A title with color 0xFFD700 and name "Champion" gives "<c:#FFD700>Champion</c>".
        // Escaping the name keeps its angle brackets as text instead of letting them open tags.
        return "<c:#" + hexColor(title.color()) + ">" + escapeMiniMessage(titleDisplayName(player, title)) + "</c>";
    }

    private static String titleDisplayName(class_3222 player, TrainerCardPayload.CosmeticEntry title) {
        // One fixed title id takes its text from a stat. A "zaroyale:stat/rank" value of " 12 "
        // gives "Rank 12", and without a non-blank value the text is just "Rank". This runs every
        // stat provider each time the title is built.
        if (title != null && "zaroyale:chat_title/za_rank".equals(title.id())) {
            for (TrainerCardPayload.StatEntry stat : HubProviderRegistry.collectStats(player)) {
                if ("zaroyale:stat/rank".equals(stat.id()) && stat.value() != null && !stat.value().isBlank()) {
                    return "Rank " + stat.value().trim();
                }
            }
            return "Rank";
        }
        return title == null ? "" : title.displayName();
    }

    private static String hexColor(int color) {
        // The mask keeps the low 24 bits and drops any alpha, so 0xFF112233 gives "112233", and
        // padding turns 0xFF into "0000FF".
        return String.format(Locale.ROOT, "%06X", color & 0xFFFFFF);
    }

    private static String sanitizePermissionPart(String value) {
        // Runs of characters outside a-z and 0-9 become one underscore, and underscores at both
        // ends are stripped: "--Gold!" becomes "_gold_" and then "gold", while "!!!" ends empty
        // and becomes "unknown".
        String safe = value == null ? "" : value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
        safe = safe.replaceAll("^_+", "").replaceAll("_+$", "");
        return safe.isBlank() ? "unknown" : safe;
    }

    private static String escapeMiniMessage(String value) {
        // Backslashes are escaped first, so the backslashes added for the angle brackets are not
        // doubled afterwards.
        return (value == null ? "" : value)
                .replace("\\", "\\\\")
                .replace("<", "\\<")
                .replace(">", "\\>");
    }
}
