package com.meltato.hub.client;

import com.meltato.hub.network.TrainerCardPayload;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class TrainerCardScreen extends class_437 {
    public TrainerCardScreen() {
        super(class_2561.method_43470("Trainer Card"));
    }

    public static void openPublicView(UUID targetId) {
    }

    public static void receivePayload(TrainerCardPayload payload) {
    }
}
