// Stand-in for Minecraft's ClientPlayerEntity: the local player, with its network handler.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public final class_634 field_3944;

    public class_746(class_1937 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile);
        this.field_3944 = networkHandler;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        class_310.method_1551().field_1705.method_1743().method_1812(message);
    }
}
