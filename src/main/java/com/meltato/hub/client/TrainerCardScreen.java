/*
 * Builds the whole card in init from the current TrainerCardPayload: the name and status, stats
 * with hide or show buttons, equipped cosmetics by slot, and, on an editable card, a browser over
 * one slot at a time plus a nickname field. Text rows are collected into lines for render to draw,
 * while buttons are added as widgets. Both are rebuilt from scratch through clearAndInit whenever
 * receivePayload stores a snapshot or the slot or page changes. Each action goes to the server as
 * a TrainerCardActionPayload through ClientPlayNetworking.
 */
package com.meltato.hub.client;

import com.meltato.hub.api.CosmeticSlots;
import com.meltato.hub.network.TrainerCardActionPayload;
import com.meltato.hub.network.TrainerCardPayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Shows the last snapshot the server sent. Actions change nothing locally: the server answers
 * each one with a fresh snapshot, which rebuilds the screen.
 */
public final class TrainerCardScreen extends class_437 {
    /**
     * Vertical step in pixels between rows; buttons are 12 high, so rows of 14 leave a 2-pixel
     * gap.
     */
    private static final int ROW = 14;
    /**
     * Cosmetics listed per page in the slot browser.
     */
    private static final int PAGE_SIZE = 5;
    private static final int WHITE = 0xFFFFFF;
    private static final int GRAY = 0xAAAAAA;
    private static final int GREEN = 0x55FF55;
    private static final int RED = 0xFF5555;
    /**
     * Display order of the known slots, used both for the equipped list and for the slot browser.
     */
    private static final List<String> SLOT_ORDER = List.of(
            CosmeticSlots.CHAT_TITLE, CosmeticSlots.CHAT_FLARE, CosmeticSlots.CHAT_COLOR, CosmeticSlots.CHAT_STYLE,
            CosmeticSlots.USERNAME_COLOR, CosmeticSlots.USERNAME_STYLE, CosmeticSlots.NICKNAME, CosmeticSlots.OVERWORLD_DISPLAY,
            CosmeticSlots.TRAINER_CARD_TITLE, CosmeticSlots.TRAINER_CARD_ROTATION, CosmeticSlots.TRAINER_CARD_HEAD_FRAME,
            CosmeticSlots.TRAINER_CARD_COBBLEMON_FRAME, CosmeticSlots.TRAINER_CARD_TEAM_DISPLAY, CosmeticSlots.TRAINER_CARD_MONEY_COLOR,
            CosmeticSlots.TRAINER_CARD_ZA_RANK_COLOR, CosmeticSlots.TRAINER_CARD_SEASON_POSITION_COLOR,
            CosmeticSlots.TRAINER_CARD_NAME_COLOR, CosmeticSlots.TRAINER_CARD_TITLE_COLOR, CosmeticSlots.TRAINER_CARD_STAR_COLOR,
            CosmeticSlots.TRAINER_CARD_BADGE_BACKGROUND, CosmeticSlots.TRAINER_CARD_BADGE_OUTLINE,
            CosmeticSlots.TRAINER_CARD_COBBLEMON_BACKGROUND, CosmeticSlots.TRAINER_CARD_FRAME, CosmeticSlots.TRAINER_CARD_BACKGROUND,
            CosmeticSlots.TRAINER_CARD_BADGE
    );
    /**
     * Slots only plugins name sort after the known ones, keeping the order they first appear in.
     */
    private static final Comparator<String> SLOT_RANK = Comparator.comparingInt(
            slot -> SLOT_ORDER.contains(slot) ? SLOT_ORDER.indexOf(slot) : SLOT_ORDER.size());
    /**
     * Sent from init while no snapshot has arrived. Null for a screen opened with a snapshot.
     */
    private final TrainerCardActionPayload request;
    /**
     * Text rows for render; init clears them first so a rebuild never draws rows from the last
     * build.
     */
    private final List<Line> lines = new ArrayList<>();
    /**
     * Null until a snapshot arrives; while null, init shows the loading text and sends request.
     */
    private TrainerCardPayload card;
    /**
     * The field from the previous build, read by the next init before it is replaced.
     */
    private class_342 nicknameField;
    /**
     * Index into the current snapshot's sorted slot list; the buttons may push it past either end,
     * and init wraps it.
     */
    private int slotIndex;
    /**
     * Zero-based page within the current slot; showSlot resets it to 0 and init wraps it.
     */
    private int page;

    /**
     * Opens the viewer's own card; init sends requestSelf until a snapshot arrives.
     */
    public TrainerCardScreen() {
        this(TrainerCardActionPayload.requestSelf(), null);
    }

    private TrainerCardScreen(TrainerCardActionPayload request, TrainerCardPayload card) {
        super(class_2561.method_43470("Trainer Card"));
        this.request = request;
        this.card = card;
    }

    /**
     * Opens an empty screen that asks for another player's card; the reply comes through
     * receivePayload, which fills this same screen.
     */
    public static void openPublicView(UUID targetId) {
        class_310.method_1551().method_1507(new TrainerCardScreen(TrainerCardActionPayload.requestView(targetId), null));
    }

    /**
     * Reuses any open TrainerCardScreen, keeping its slot, page and typed nickname; otherwise it
     * opens a new screen that already holds the payload, so it sends no request.
     */
    public static void receivePayload(TrainerCardPayload payload) {
        class_310 client = class_310.method_1551();
        if (client.field_1755 instanceof TrainerCardScreen screen) {
            screen.card = payload;
            // clearAndInit drops the old widgets and runs init again on the new card.
            screen.method_41843();
        } else {
            client.method_1507(new TrainerCardScreen(null, payload));
        }
    }

    @Override
    protected void method_25426() {
        lines.clear();
        int y = 24;
        if (card == null) {
            // A resize while loading asks again, which only costs a second reply.
            ClientPlayNetworking.send(request);
            text("Loading trainer card...", 10, y, GRAY);
            return;
        }
        // A missing entry gives an empty string, so the header shows only the player name; it is
        // also the nickname field's starting text.
        String nickname = card.equipped().getOrDefault(CosmeticSlots.NICKNAME, "");
        text(card.playerName() + (nickname.isBlank() ? "" : " (" + nickname + ")"), 10, y, WHITE);
        if (!card.statusMessage().isBlank()) {
            y += ROW;
            // An error is shown in red with an "Error: " prefix; any other status is shown in
            // green.
            text(card.statusIsError() ? "Error: " + card.statusMessage() : card.statusMessage(), 10, y, card.statusIsError() ? RED : GREEN);
        }
        for (TrainerCardPayload.StatEntry stat : card.stats()) {
            y += ROW;
            // For data [a, b] the row reads "Label: value - a, b"; empty data adds nothing.
            String data = stat.data().isEmpty() ? "" : " - " + String.join(", ", stat.data());
            int end = text(stat.label() + ": " + stat.value() + data, 10, y, WHITE);
            if (card.editable()) {
                // A stat missing from publicStats counts as visible, so its button offers Hide;
                // pressing sends the opposite of the current state.
                boolean visible = card.publicStats().getOrDefault(stat.id(), true);
                button((visible ? "Hide " : "Show ") + stat.label(), end + 6, y,
                        () -> ClientPlayNetworking.send(TrainerCardActionPayload.setPublicStat(stat.id(), !visible)));
            }
        }

        Map<String, String> names = new HashMap<>();
        // putIfAbsent keeps the first display name when cosmetics share an id; an id with no
        // cosmetic entry is shown as the raw id.
        card.cosmetics().forEach(cosmetic -> names.putIfAbsent(cosmetic.id(), cosmetic.displayName()));
        y += ROW;
        // Row of the "Equipped" heading, which is drawn after the loop, once it is known whether
        // any slot printed a row.
        int equippedY = y;
        for (String slot : card.equipped().keySet().stream().sorted(SLOT_RANK).toList()) {
            List<String> ids = ids(card.equipped().get(slot));
            // The nickname is shown beside the player's name instead.
            if (!slot.equals(CosmeticSlots.NICKNAME) && !ids.isEmpty()) {
                y += ROW;
                text(slotName(slot) + ": " + ids.stream().map(id -> names.getOrDefault(id, id)).collect(Collectors.joining(", ")), 20, y, WHITE);
            }
        }
        // y still equals equippedY only when no slot printed a row.
        text(y == equippedY ? "Equipped: nothing" : "Equipped:", 10, equippedY, GRAY);
        if (!card.editable()) {
            return;
        }

        // Each slot named by any cosmetic, listed once, in SLOT_RANK order; a slot that is only
        // equipped, with no listed cosmetic, cannot be browsed.
        List<String> slots = card.cosmetics().stream().flatMap(cosmetic -> cosmetic.slots().stream()).distinct().sorted(SLOT_RANK).toList();
        if (!slots.isEmpty()) {
            // floorMod wraps the previous and next buttons around, and keeps the indexes in range
            // when a new snapshot has fewer slots or cosmetics.
            slotIndex = Math.floorMod(slotIndex, slots.size());
            String slot = slots.get(slotIndex);
            List<String> equipped = ids(card.equipped().getOrDefault(slot, ""));
            List<TrainerCardPayload.CosmeticEntry> options = card.cosmetics().stream().filter(cosmetic -> cosmetic.slots().contains(slot)).toList();
            // Ceiling division: 7 options give (7 + 4) / 5 = 2 pages. The slot was taken from some
            // cosmetic's slot list, so options is never empty and pages is at least 1 for the
            // floorMod below.
            int pages = (options.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            // Previous Page on page 0 of 2 sets page to -1, and floorMod turns that into 1, the
            // last page.
            page = Math.floorMod(page, pages);
            y += ROW + 6;
            text("Slot: " + slotName(slot) + " (" + (slotIndex + 1) + "/" + slots.size() + ")", 10, y, WHITE);
            y += ROW;
            // Each button returns its right edge, so the next one starts 6 pixels after it.
            int x = button("Previous Slot", 10, y, () -> showSlot(slotIndex - 1));
            x = button("Next Slot", x + 6, y, () -> showSlot(slotIndex + 1));
            button("Clear Slot", x + 6, y, () -> ClientPlayNetworking.send(TrainerCardActionPayload.clear(slot)));
            // Page 1 with 7 options shows indexes 5 and 6, since subList(5, min(7, 10)) is used.
            for (TrainerCardPayload.CosmeticEntry cosmetic : options.subList(page * PAGE_SIZE, Math.min(options.size(), (page + 1) * PAGE_SIZE))) {
                y += ROW;
                // For badges, equipped holds every id split from the "|" list, so several rows can
                // read (equipped).
                boolean on = equipped.contains(cosmetic.id());
                x = text(cosmetic.displayName() + (on ? " (equipped)" : ""), 20, y, on ? GREEN : WHITE) + 6;
                // Branches are checked in order: unlocked nickname, other unlocked, purchasable,
                // locked. An unlocked cosmetic therefore never shows a Buy button.
                if (cosmetic.unlocked() && slot.equals(CosmeticSlots.NICKNAME)) {
                    // The nickname unlock is not worn: it opens the nickname field below.
                    text("Unlocked", x, y, GREEN);
                } else if (cosmetic.unlocked()) {
                    // The server toggles a badge on equip, since a card holds several.
                    String verb = !slot.equals(CosmeticSlots.TRAINER_CARD_BADGE) ? "Equip " : on ? "Remove " : "Add ";
                    button(verb + cosmetic.displayName(), x, y, () -> ClientPlayNetworking.send(TrainerCardActionPayload.equip(slot, cosmetic.id())));
                } else if (cosmetic.purchasable()) {
                    // Locale.ROOT with %,d groups with commas, so a price of 12500 gives "
                    // ($12,500)".
                    button("Buy " + cosmetic.displayName() + String.format(Locale.ROOT, " ($%,d)", cosmetic.purchasePrice()), x, y,
                            () -> ClientPlayNetworking.send(TrainerCardActionPayload.buy(cosmetic.id())));
                } else {
                    text("Locked: " + cosmetic.unlockHint(), x, y, GRAY);
                }
            }
            // Page controls appear only when the slot has more than five cosmetics.
            if (pages > 1) {
                y += ROW;
                x = button("Previous Page", 10, y, () -> showPage(page - 1));
                x = text("Page " + (page + 1) + "/" + pages, x + 6, y, GRAY);
                button("Next Page", x + 6, y, () -> showPage(page + 1));
            }
        }

        y += ROW + 6;
        // Typed text survives the rebuild after each reply, so a refused nickname can be fixed.
        String typed = nicknameField == null ? nickname : nicknameField.method_1882();
        // Recreated on every init because clearAndInit removed the old widget.
        nicknameField = method_37063(new class_342(field_22793, 10, y, 150, 12, class_2561.method_43470("Nickname")));
        // Caps the field at 48 characters.
        nicknameField.method_1880(48);
        nicknameField.method_1852(typed);
        // Reads the field when pressed rather than when built, so it sends whatever is typed at
        // that moment.
        button("Save Nickname", 166, y, () -> ClientPlayNetworking.send(TrainerCardActionPayload.setNickname(nicknameField.method_1882())));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The title is centred at y 8, above the first text row at y 24.
        context.method_27534(field_22793, field_22785, field_22789 / 2, 8, WHITE);
        for (Line line : lines) {
            context.method_25303(field_22793, line.text(), line.x(), line.y(), line.color());
        }
    }

    /**
     * A new slot starts on its first page; the index is wrapped later, in init.
     */
    private void showSlot(int index) {
        slotIndex = index;
        page = 0;
        method_41843();
    }

    private void showPage(int index) {
        page = index;
        method_41843();
    }

    /**
     * Returns the x just past the text, so a row can continue after it.
     */
    private int text(String text, int x, int y, int color) {
        lines.add(new Line(text, x, y, color));
        return x + field_22793.method_1727(text);
    }

    /**
     * Width is the label's text width plus 10, and height is 12.
     */
    private int button(String label, int x, int y, Runnable onPress) {
        int width = field_22793.method_1727(label) + 10;
        method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> onPress.run()).method_46434(x, y, width, 12).method_46431());
        return x + width;
    }

    /**
     * TRAINER_CARD_BADGE holds several ids joined by "|". Every other slot holds one id.
     */
    private static List<String> ids(String value) {
        // "a| b ||" gives [a, b], because parts are trimmed and empty ones dropped; an empty
        // string gives an empty list.
        return Arrays.stream(value.split("\\|")).map(String::trim).filter(id -> !id.isEmpty()).toList();
    }

    /**
     * For example "TRAINER_CARD_BADGE" gives "Trainer Card Badge".
     */
    private static String slotName(String slot) {
        // Empty words from doubled or edge underscores are skipped, so "_A__B" gives "A B".
        StringBuilder name = new StringBuilder();
        for (String word : slot.toLowerCase(Locale.ROOT).split("_")) {
            if (!word.isEmpty()) {
                name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return name.toString();
    }

    private record Line(String text, int x, int y, int color) {
    }
}
