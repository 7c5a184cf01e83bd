/*
 * Holds the string keys that name cosmetic slots, grouped into chat, username, nickname, overworld
 * and trainer card slots. TrainerCardCosmetics takes such a key as its slot argument and looks it
 * up in the player's equipped map, whose value is the equipped cosmetic id.
 */
package com.meltato.hub.api;

public final class CosmeticSlots {
    /**
     * Every value equals its field name, and lookups use exact, case-sensitive string matching.
     */
    public static final String CHAT_TITLE = "CHAT_TITLE";
    public static final String CHAT_FLARE = "CHAT_FLARE";
    public static final String CHAT_COLOR = "CHAT_COLOR";
    public static final String CHAT_STYLE = "CHAT_STYLE";
    public static final String USERNAME_COLOR = "USERNAME_COLOR";
    public static final String USERNAME_STYLE = "USERNAME_STYLE";
    public static final String NICKNAME = "NICKNAME";
    public static final String OVERWORLD_DISPLAY = "OVERWORLD_DISPLAY";
    /**
     * The trainer card slots cover the card's title, rotation, frames, backgrounds, badge and
     * per-element colors.
     */
    public static final String TRAINER_CARD_TITLE = "TRAINER_CARD_TITLE";
    public static final String TRAINER_CARD_ROTATION = "TRAINER_CARD_ROTATION";
    public static final String TRAINER_CARD_HEAD_FRAME = "TRAINER_CARD_HEAD_FRAME";
    public static final String TRAINER_CARD_COBBLEMON_FRAME = "TRAINER_CARD_COBBLEMON_FRAME";
    public static final String TRAINER_CARD_TEAM_DISPLAY = "TRAINER_CARD_TEAM_DISPLAY";
    public static final String TRAINER_CARD_MONEY_COLOR = "TRAINER_CARD_MONEY_COLOR";
    public static final String TRAINER_CARD_ZA_RANK_COLOR = "TRAINER_CARD_ZA_RANK_COLOR";
    public static final String TRAINER_CARD_SEASON_POSITION_COLOR = "TRAINER_CARD_SEASON_POSITION_COLOR";
    public static final String TRAINER_CARD_NAME_COLOR = "TRAINER_CARD_NAME_COLOR";
    public static final String TRAINER_CARD_TITLE_COLOR = "TRAINER_CARD_TITLE_COLOR";
    public static final String TRAINER_CARD_STAR_COLOR = "TRAINER_CARD_STAR_COLOR";
    public static final String TRAINER_CARD_BADGE_BACKGROUND = "TRAINER_CARD_BADGE_BACKGROUND";
    public static final String TRAINER_CARD_BADGE_OUTLINE = "TRAINER_CARD_BADGE_OUTLINE";
    public static final String TRAINER_CARD_COBBLEMON_BACKGROUND = "TRAINER_CARD_COBBLEMON_BACKGROUND";
    public static final String TRAINER_CARD_FRAME = "TRAINER_CARD_FRAME";
    public static final String TRAINER_CARD_BACKGROUND = "TRAINER_CARD_BACKGROUND";
    public static final String TRAINER_CARD_BADGE = "TRAINER_CARD_BADGE";

    /**
     * Private, so the class only serves as a holder of constants.
     */
    private CosmeticSlots() {
    }
}
