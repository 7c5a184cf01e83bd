// Stand-in for Minecraft's ActionResult (PASS is the one the code returns).
package net.minecraft;

public enum class_1269 {
    field_5811;

    @Override
    public String toString() {
        return "PASS";
    }
}
