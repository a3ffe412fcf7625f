// Stand-in for Minecraft's creeper entity.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;

public class Creeper extends Entity {
    public Creeper() {
        super("Creeper", 0.6F, 1.7F, 1.445F);
    }
}
