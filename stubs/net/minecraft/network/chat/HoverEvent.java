// Stand-in for Minecraft's hover event: only the show-text kind.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}
}
