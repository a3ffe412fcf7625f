// Stand-in for Minecraft's fishing bobber entity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public class FishingHook extends Entity {
    public FishingHook() {
        super("Fishing Bobber", 0.25F, 0.25F, 0.2125F);
    }
}
