// Stand-in for Minecraft's zombie entity.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;

public class Zombie extends Entity {
    public Zombie() {
        super("Zombie", 0.6F, 1.95F, 1.74F);
    }
}
