// Stand-in for Minecraft's chat component: literal text with a style and appended siblings.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    Style getStyle();
}
