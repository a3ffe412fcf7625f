// Stand-in for Minecraft's camera: first person, at the local player's eyes and looking where they look.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public class Camera {
    /** Null when there is no player to look through. */
    public Vec3 position() {
        // Reads the player live on each call, while Minecraft's camera holds values set once per
        // frame when the renderer sets it up.
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? null : player.getEyePosition(1.0F);
    }

    public float yRot() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? 0.0F : player.getYRot();
    }

    public float xRot() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? 0.0F : player.getXRot();
    }
}
