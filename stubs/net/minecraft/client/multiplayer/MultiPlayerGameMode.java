// Stand-in for Minecraft's client game mode: block breaking, attacks and container clicks (where mixins hook in).
package net.minecraft.client.multiplayer;

import net.fabricmc.loader.impl.Mixins;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.block.Blocks;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Breaks the block: it becomes air. */
    public boolean destroyBlock(BlockPos pos) {
        Mixins.inject(MultiPlayerGameMode.class, "destroyBlock", "HEAD", null, pos);
        // Always succeeds, with none of the game's checks on game mode, held item or block.
        minecraft.level.setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }

    public void attack(Player player, Entity target) {
        Mixins.inject(MultiPlayerGameMode.class, "attack", "HEAD", null, player, target);
        minecraft.events().add("attack: " + target.typeName());
    }

    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        minecraft.events().add("container click: id=" + containerId + " slot=" + slotId + " button=" + button + " " + input);
    }
}
