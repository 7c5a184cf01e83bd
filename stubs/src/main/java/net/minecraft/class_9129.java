// Stand-in for Minecraft's RegistryByteBuf (a packet buffer that also carries registries).
package net.minecraft;

public class class_9129 extends class_2540 {
    public class_9129() {
    }

    public class_9129(byte[] bytes) {
        super(bytes);
    }
}
