package fr.syvara.qol.client.mixin;

import fr.syvara.qol.client.farming.FarmingSkillTracker;
import fr.syvara.qol.client.fishing.FishingSkillTracker;
import fr.syvara.qol.client.ghost.GhostCombatTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs at the head of the client's action bar handler, before the vanilla handling.
 */
@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {

    @Inject(method = "setActionBarText", at = @At("HEAD"))
    private void oriaQol$actionBar(ClientboundSetActionBarTextPacket packet, CallbackInfo ci) {
        // The same text goes to all three trackers, in this order, and is skipped when null. The handler
        // first runs on the network thread, which hands the packet to the client thread: only that run is read.
        if (packet != null && packet.text() != null && Minecraft.getInstance().isSameThread()) {
            FarmingSkillTracker.onActionBar(packet.text());
            FishingSkillTracker.onActionBar(packet.text());
            GhostCombatTracker.onActionBar(packet.text());
        }
    }
}
