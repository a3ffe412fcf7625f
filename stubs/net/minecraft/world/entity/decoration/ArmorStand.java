// Stand-in for Minecraft's armor stand entity.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;

public class ArmorStand extends Entity {
    public ArmorStand() {
        super("Armor Stand", 0.5F, 1.975F, 1.7775F);
    }
}
