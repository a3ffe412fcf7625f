/*
 * Mixin accessor that exposes the private header and footer components of the tab player-list
 * overlay for reading.
 */
package fr.syvara.qol.client.mixin;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PlayerTabOverlay.class)
public interface PlayerTabOverlayAccessor {

    @Accessor("header")
    Component oriaQol$header();

    @Accessor("footer")
    Component oriaQol$footer();
}
