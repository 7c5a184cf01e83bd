package com.meltato.hub.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

/**
 * The card's use and tooltip are both overridden so that the item shows and behaves as disabled.
 */
public final class TrainerCardItem extends class_1792 {
    public TrainerCardItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // The held stack goes back unchanged, so the card stays in the hand.
        // The card is disabled; using it passes without any effect.
        return class_1271.method_22430(player.method_5998(hand));
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        // Adds one line from the disabled tooltip key. The stack, context and flag are not read,
        // so every card shows the same text.
        tooltip.add(class_2561.method_43471("item.meltato_hub.trainer_card.tooltip.disabled").method_27692(class_124.field_1063));
    }
}
