/*
 * Handles Trainer Card actions from a client on the server and answers each with a
 * TrainerCardPayload snapshot. handle dispatches on the action string. Each changing action is
 * checked against the cosmetics or stats that HubProviderRegistry collects for the player, then
 * written through TrainerCardStore. Changes to equipped items or the nickname also call
 * refreshRuntimeCosmetics, and every action ends by sending a self snapshot with a status message
 * and error flag. A view of another player's card is trimmed to unlocked equipped cosmetics and
 * visible stats. It is sent only when both players pass canViewPublicCard.
 */
package com.meltato.hub.server;

import com.meltato.hub.network.TrainerCardActionPayload;
import com.meltato.hub.network.TrainerCardPayload;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public final class TrainerCardService {
    /**
     * Several badge ids share the single stored TRAINER_CARD_BADGE value, joined by this
     * character. Splitting escapes it because "|" is a regex metacharacter.
     */
    private static final String BADGE_SEPARATOR = "|";

    private TrainerCardService() {
    }

    /**
     * A null payload becomes "" and reaches the default branch, so payload fields are read only in
     * the named cases. Unknown actions resend the self snapshot without a status.
     */
    public static void handle(class_3222 player, TrainerCardActionPayload payload) {
        String action = payload == null ? "" : payload.action();
        switch (action) {
            case "equip" -> equip(player, payload.slot(), payload.cosmeticId());
            case "clear" -> clear(player, payload.slot());
            case "buy_cosmetic" -> buyCosmetic(player, payload.cosmeticId());
            case "set_public_stat" -> setPublicStat(player, payload.statId(), payload.enabled());
            case "set_nickname" -> setNickname(player, payload.cosmeticId());
            case "request_view" -> sendPublicSnapshot(player, payload.targetId(), "", false);
            case "request_self", "request" -> sendSelfSnapshot(player, "", false);
            default -> sendSelfSnapshot(player, "", false);
        }
    }

    public static void openSelf(class_3222 player) {
        sendSelfSnapshot(player, "", false);
    }

    /**
     * A blank cosmeticId is handled as clearing the slot. Outside the badge slot, the first entry
     * with a matching id is equipped only if its slots contain the slot and it is unlocked.
     * Otherwise an error snapshot is sent.
     */
    private static void equip(class_3222 player, String slot, String cosmeticId) {
        List<TrainerCardPayload.CosmeticEntry> cosmetics = HubProviderRegistry.collectCosmetics(player);
        if (slot == null || slot.isBlank()) {
            sendSelfSnapshot(player, "Select a cosmetic slot first.", true);
            return;
        }

        if (cosmeticId == null || cosmeticId.isBlank()) {
            clear(player, slot);
            return;
        }

        // Badges are a multi-select slot and are toggled instead of replaced.
        if ("TRAINER_CARD_BADGE".equals(slot)) {
            toggleBadge(player, cosmetics, cosmeticId);
            return;
        }

        for (TrainerCardPayload.CosmeticEntry cosmetic : cosmetics) {
            if (!cosmetic.id().equals(cosmeticId) || !cosmetic.slots().contains(slot) || !cosmetic.unlocked()) {
                continue;
            }

            TrainerCardStore.setEquipped(player, slot, cosmeticId);
            refreshRuntimeCosmetics(player);
            sendSelfSnapshot(player, "Equipped " + cosmetic.displayName() + ".", false);
            return;
        }

        sendSelfSnapshot(player, "That cosmetic is locked or unavailable.", true);
    }

    /**
     * Matches by id only, whether locked or not. Any cost or lock handling is left to
     * TrainerCardUnlocks.purchase, and a failed result is sent as an error.
     */
    private static void buyCosmetic(class_3222 player, String cosmeticId) {
        if (cosmeticId == null || cosmeticId.isBlank()) {
            sendSelfSnapshot(player, "Select a cosmetic first.", true);
            return;
        }

        for (TrainerCardPayload.CosmeticEntry cosmetic : HubProviderRegistry.collectCosmetics(player)) {
            if (!cosmetic.id().equals(cosmeticId)) {
                continue;
            }

            TrainerCardUnlocks.PurchaseResult result = TrainerCardUnlocks.purchase(player, cosmetic);
            sendSelfSnapshot(player, result.message(), !result.success());
            return;
        }

        sendSelfSnapshot(player, "That cosmetic is unavailable.", true);
    }

    /**
     * Only unlocked badge-slot entries count, both for finding the selected badge and for keeping
     * stored ones.
     */
    private static void toggleBadge(class_3222 player, List<TrainerCardPayload.CosmeticEntry> cosmetics, String cosmeticId) {
        TrainerCardPayload.CosmeticEntry selected = null;
        Set<String> unlockedBadgeIds = new HashSet<>();
        for (TrainerCardPayload.CosmeticEntry cosmetic : cosmetics) {
            if (!cosmetic.slots().contains("TRAINER_CARD_BADGE") || !cosmetic.unlocked()) {
                continue;
            }
            unlockedBadgeIds.add(cosmetic.id());
            if (cosmetic.id().equals(cosmeticId)) {
                selected = cosmetic;
            }
        }

        if (selected == null) {
            sendSelfSnapshot(player, "That badge is locked or unavailable.", true);
            return;
        }

        // Drop badges that are no longer unlocked before toggling the selected one.
        List<String> badgeIds = new ArrayList<>(selectedBadgeIds(TrainerCardStore.equipped(player)
                .get("TRAINER_CARD_BADGE")));
        badgeIds.removeIf(id -> !unlockedBadgeIds.contains(id));
        // Example: stored "a|b|c" with c now locked, toggling b gives [a,b], then [a], stored as
        // "a" with "Removed"; toggling d instead gives "a|b|d" with "Added".
        boolean removed = badgeIds.remove(cosmeticId);
        if (!removed) {
            badgeIds.add(cosmeticId);
        }
        TrainerCardStore.setEquipped(player, "TRAINER_CARD_BADGE", String.join(BADGE_SEPARATOR, badgeIds));
        refreshRuntimeCosmetics(player);
        sendSelfSnapshot(player, (removed ? "Removed " : "Added ") + selected.displayName() + ".", false);
    }

    /**
     * Stores an empty string rather than deleting the slot, and accepts any non-blank slot name
     * without checking it against known slots.
     */
    private static void clear(class_3222 player, String slot) {
        if (slot == null || slot.isBlank()) {
            sendSelfSnapshot(player, "Select a cosmetic slot first.", true);
            return;
        }

        TrainerCardStore.setEquipped(player, slot, "");
        refreshRuntimeCosmetics(player);
        sendSelfSnapshot(player, "Cleared " + displaySlot(slot) + ".", false);
    }

    /**
     * The stat must be among those collected for this player. The same list supplies the label in
     * the message, falling back to "stat".
     */
    private static void setPublicStat(class_3222 player, String statId, boolean visible) {
        if (statId == null || statId.isBlank()) {
            sendSelfSnapshot(player, "Select a public stat first.", true);
            return;
        }

        List<TrainerCardPayload.StatEntry> stats = HubProviderRegistry.collectStats(player);
        boolean known = stats.stream().anyMatch(stat -> stat.id().equals(statId));
        if (!known) {
            sendSelfSnapshot(player, "That public stat is not available.", true);
            return;
        }

        TrainerCardStore.setPublicStatVisible(player, statId, visible);
        sendSelfSnapshot(player, (visible ? "Showing " : "Hiding ") + labelFor(stats, statId) + ".", false);
    }

    /**
     * A nickname that is null or only whitespace and line breaks is always accepted and clears it.
     * Only a non-blank one needs the unlock.
     */
    private static void setNickname(class_3222 player, String nickname) {
        if (!nicknameIsBlank(nickname) && !TrainerCardUnlocks.canSetNickname(player)) {
            sendSelfSnapshot(player, "Unlock Custom Nickname before setting a nickname.", true);
            return;
        }

        TrainerCardStore.setNickname(player, nickname);
        refreshRuntimeCosmetics(player);
        // The message is based on the value read back from the store, so it reflects what was
        // actually saved.
        String saved = TrainerCardStore.nickname(player);
        sendSelfSnapshot(player, saved.isBlank() ? "Cleared nickname." : "Nickname updated.", false);
    }

    /**
     * Returns silently when the client cannot receive the payload type, so changes still apply
     * without feedback. The owner view sends the full cosmetic list, including locked entries, in
     * "catalog" mode.
     */
    private static void sendSelfSnapshot(class_3222 player, String statusMessage, boolean statusIsError) {
        if (!ServerPlayNetworking.canSend(player, TrainerCardPayload.TYPE)) {
            return;
        }

        List<TrainerCardPayload.CosmeticEntry> cosmetics = HubProviderRegistry.collectCosmetics(player);
        List<TrainerCardPayload.StatEntry> stats = HubProviderRegistry.collectStats(player);
        Map<String, String> equipped = visibleEquipped(player);
        Map<String, Boolean> publicStats = TrainerCardStore.publicStatVisibility(player, stats);
        ServerPlayNetworking.send(player, new TrainerCardPayload(
                player.method_5667(),
                player.method_7334().getName(),
                true,
                "catalog",
                statusMessage,
                statusIsError,
                cosmetics,
                stats,
                equipped,
                publicStats
        ));
    }

    /**
     * A null targetId or an offline target produces an error payload rather than nothing, so the
     * viewer always gets a reply when it can receive one.
     */
    private static void sendPublicSnapshot(class_3222 viewer, UUID targetId, String statusMessage, boolean statusIsError) {
        if (!ServerPlayNetworking.canSend(viewer, TrainerCardPayload.TYPE)) {
            return;
        }

        class_3222 target = targetId == null ? null : viewer.field_13995.method_3760().method_14602(targetId);
        if (target == null) {
            sendPublicError(viewer, targetId, "Trainer", "That trainer is no longer online.");
            return;
        }

        if (!canViewPublicCard(viewer, target)) {
            sendPublicError(viewer, target.method_5667(), target.method_7334().getName(), "That trainer is no longer in interaction range.");
            return;
        }

        // Only equipped, unlocked cosmetics and visible stats are shared with other players.
        List<TrainerCardPayload.CosmeticEntry> allCosmetics = HubProviderRegistry.collectCosmetics(target);
        Map<String, String> equipped = visibleEquipped(target);
        Set<String> equippedIds = equippedCosmeticIds(equipped);
        List<TrainerCardPayload.CosmeticEntry> publicCosmetics = allCosmetics.stream()
                .filter(cosmetic -> equippedIds.contains(cosmetic.id()) && cosmetic.unlocked())
                .toList();
        Set<String> publicCosmeticIds = new HashSet<>();
        for (TrainerCardPayload.CosmeticEntry cosmetic : publicCosmetics) {
            publicCosmeticIds.add(cosmetic.id());
        }
        Map<String, String> publicEquipped = new LinkedHashMap<>();
        // Example: equipped {HAT: h1, TRAINER_CARD_BADGE: "b1|b2"} with b2 locked gives {HAT: h1,
        // TRAINER_CARD_BADGE: "b1"}. A badge entry whose ids are all filtered out is omitted.
        for (Map.Entry<String, String> entry : equipped.entrySet()) {
            if ("TRAINER_CARD_BADGE".equals(entry.getKey())) {
                List<String> badgeIds = selectedBadgeIds(entry.getValue()).stream()
                        .filter(publicCosmeticIds::contains)
                        .toList();
                if (!badgeIds.isEmpty()) {
                    publicEquipped.put(entry.getKey(), String.join(BADGE_SEPARATOR, badgeIds));
                }
            } else if (publicCosmeticIds.contains(entry.getValue())) {
                publicEquipped.put(entry.getKey(), entry.getValue());
            }
        }
        // Hidden stats are removed here, so the visibility map below is built only from stats
        // already shown.
        List<TrainerCardPayload.StatEntry> publicStats = HubProviderRegistry.collectStats(target).stream()
                .filter(stat -> TrainerCardStore.isPublicStatVisible(target, stat.id()))
                .toList();
        Map<String, Boolean> statVisibility = TrainerCardStore.publicStatVisibility(target, publicStats);
        ServerPlayNetworking.send(viewer, new TrainerCardPayload(
                target.method_5667(),
                target.method_7334().getName(),
                false,
                "public",
                statusMessage,
                statusIsError,
                publicCosmetics,
                publicStats,
                publicEquipped,
                statVisibility
        ));
    }

    /**
     * Sends without a canSend check, relying on callers to have done it. EMPTY_TARGET stands in
     * for a null id, and the lists and maps are empty.
     */
    private static void sendPublicError(class_3222 viewer, UUID targetId, String targetName, String message) {
        ServerPlayNetworking.send(viewer, new TrainerCardPayload(
                targetId == null ? TrainerCardActionPayload.EMPTY_TARGET : targetId,
                targetName,
                false,
                "public",
                message,
                true,
                List.of(),
                List.of(),
                Map.of(),
                Map.of()
        ));
    }

    /**
     * Both players must be non-null and have the same method_37908 object, compared by identity.
     * They must also pass canInteractWith at the configured distance.
     */
    public static boolean canViewPublicCard(class_3222 viewer, class_3222 target) {
        return viewer != null
                && target != null
                && target.method_37908() == viewer.method_37908()
                && PlayerExtensionsKt.canInteractWith(viewer, target, interactionDistance());
    }

    /**
     * Uses Cobblemon's PvP battle distance, falling back to 32.0F when reading the config throws.
     */
    private static float interactionDistance() {
        try {
            return Cobblemon.INSTANCE.getConfig().getBattlePvPMaxDistance();
        } catch (Exception ignored) {
            return 32.0F;
        }
    }

    /**
     * The badge slot adds each split id, and other slots add their non-blank values. The set
     * merges ids equipped in more than one slot.
     */
    private static Set<String> equippedCosmeticIds(Map<String, String> equipped) {
        Set<String> ids = new HashSet<>();
        if (equipped == null) {
            return ids;
        }
        for (Map.Entry<String, String> entry : equipped.entrySet()) {
            if ("TRAINER_CARD_BADGE".equals(entry.getKey())) {
                ids.addAll(selectedBadgeIds(entry.getValue()));
            } else if (entry.getValue() != null && !entry.getValue().isBlank()) {
                ids.add(entry.getValue());
            }
        }
        return ids;
    }

    /**
     * Removes NICKNAME from the returned map when the player cannot set nicknames, so a stored
     * nickname is neither shown nor shared.
     */
    private static Map<String, String> visibleEquipped(class_3222 player) {
        Map<String, String> equipped = TrainerCardStore.equipped(player);
        if (!TrainerCardUnlocks.canSetNickname(player)) {
            equipped.remove("NICKNAME");
        }
        return equipped;
    }

    private static boolean nicknameIsBlank(String nickname) {
        return nickname == null || nickname.replace('\n', ' ').replace('\r', ' ').trim().isBlank();
    }

    /**
     * Example: " a| b |a||" gives [a, b], keeping first-seen order and dropping blanks and
     * duplicates. The blank case returns an immutable list, so callers that change it copy it
     * first.
     */
    private static List<String> selectedBadgeIds(String raw) {
        if (raw == null || raw.isBlank()) {
            return List.of();
        }

        List<String> ids = new ArrayList<>();
        for (String part : raw.split("\\" + BADGE_SEPARATOR)) {
            String id = part.trim();
            if (!id.isBlank() && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static String labelFor(List<TrainerCardPayload.StatEntry> stats, String statId) {
        return stats.stream()
                .filter(stat -> stat.id().equals(statId))
                .map(TrainerCardPayload.StatEntry::label)
                .findFirst()
                .orElse("stat");
    }

    /**
     * Example: "TRAINER_CARD_BADGE" becomes "Trainer Card Badge". A slot made only of underscores
     * leaves the builder empty, and the raw slot is returned.
     */
    private static String displaySlot(String slot) {
        if (slot == null || slot.isBlank()) {
            return "slot";
        }

        String[] parts = slot.toLowerCase(Locale.ROOT).replace('_', ' ').split(" ");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return builder.isEmpty() ? slot : builder.toString();
    }

    /**
     * Called after equip, clear, badge and nickname changes, and runs the chat sync, the styled
     * nickname bridge and the optional nametag refresh in that order. Reflection failures in the
     * nametag step are ignored.
     */
    public static void refreshRuntimeCosmetics(class_3222 player) {
        syncLuckPermsChat(player);
        HubStyledNicknamesBridge.sync(player);

        // Optional integration: refresh nametags when the ZaRoyale mod is present.
        if (player != null && FabricLoader.getInstance().isModLoaded("zaroyale")) {
            try {
                Class<?> managerClass = Class.forName("com.zaroyale.duel.ZaRoyaleNametagManager");
                Object instance = managerClass.getField("INSTANCE").get(null);
                managerClass.getMethod("applyRecordNametag", class_3222.class).invoke(instance, player);
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    /**
     * getDeclaredMethod with setAccessible reaches a non-public static sync, invoked with a null
     * receiver. LinkageError is caught alongside reflection errors, so a failed bridge load leaves
     * the other refresh steps running.
     */
    private static void syncLuckPermsChat(class_3222 player) {
        if (player == null || !FabricLoader.getInstance().isModLoaded("luckperms")) {
            return;
        }

        // Loaded reflectively so the bridge class is never touched without LuckPerms installed.
        try {
            Class<?> bridgeClass = Class.forName("com.meltato.hub.server.HubLuckPermsChatBridge");
            Method syncMethod = bridgeClass.getDeclaredMethod("sync", class_3222.class);
            syncMethod.setAccessible(true);
            syncMethod.invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }
}
