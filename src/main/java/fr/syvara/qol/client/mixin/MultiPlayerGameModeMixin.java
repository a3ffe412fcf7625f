/*
 * Hooks the client's block break and entity attack at their start, before the game acts on them.
 * destroyBlock passes the block state at that moment to FarmingTracker. attack hands the target
 * first to FarmingTracker, then to GhostTracker, on every attack.
 */
package fr.syvara.qol.client.mixin;

import fr.syvara.qol.client.OriaQoLClient;
import fr.syvara.qol.client.farming.FarmingTracker;
import fr.syvara.qol.client.ghost.GhostTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Runs at the head of the client's block break and entity attack, so the block state is read
 * before the break.
 */
@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeMixin {

    /**
     * HEAD is what makes getBlockState below still see the block before it is broken.
     */
    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void oriaQol$destroyBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        Minecraft minecraft = Minecraft.getInstance();
        // The block state can only be read with a loaded level; without one, the break is not
        // reported.
        if (minecraft.level != null) {
            FarmingTracker.onDestroyBlock(minecraft, OriaQoLClient.getConfig(), pos, minecraft.level.getBlockState(pos));
        }
    }

    @Inject(method = "attack", at = @At("HEAD"))
    private void oriaQol$attack(Player player, Entity target, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        // Both trackers get every attack, farming first; nothing here checks the level or the
        // target.
        FarmingTracker.onAttackEntity(minecraft, OriaQoLClient.getConfig(), target);
        GhostTracker.onAttackEntity(minecraft, OriaQoLClient.getConfig(), target);
    }
}
