/*
 * Flattens a chat component into plain text for pattern matching: the visible text first, then
 * each distinct show-text hover, each hover on its own new line.
 */
package fr.syvara.qol.client.ghost;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;

/**
 * Aplatis un composant de chat en texte compatible avec les regex grinding
 * (texte visible + textes de survol).
 */
public final class ChatHover
{
    private ChatHover()
    {
    }

    /** Texte visible suivi des textes de survol. */
    public static String flatten(Component message)
    {
        if (message == null)
            return "";
        StringBuilder visible = new StringBuilder();
        StringBuilder hovers = new StringBuilder();
        // Returning an empty Optional tells the visitor to go on, so every styled part of the
        // component is visited.
        message.visit((style, text) -> {
            if (text != null && !text.isEmpty())
                visible.append(text);
            appendHover(style, hovers);
            return Optional.empty();
        }, Style.EMPTY);
        // The hovers are added only after all visible text, so the visible line stays in one piece
        // at the start.
        if (hovers.length() > 0)
            visible.append(hovers);
        return visible.toString();
    }

    /** Textes de survol seuls, sans le texte visible. */
    public static String hoversOnly(Component message)
    {
        if (message == null)
            return "";
        StringBuilder hovers = new StringBuilder();
        message.visit((style, text) -> {
            appendHover(style, hovers);
            return Optional.empty();
        }, Style.EMPTY);
        return hovers.toString();
    }

    /**
     * Only show-text hovers with non-blank text are kept. A hover already found anywhere in the
     * builder, even as part of a longer one, is skipped.
     */
    private static void appendHover(Style style, StringBuilder hovers)
    {
        if (style == null)
            return;
        HoverEvent hover = style.getHoverEvent();
        if (!(hover instanceof HoverEvent.ShowText showText))
            return;
        Component text = showText.value();
        if (text == null)
            return;
        String hoverStr = text.getString();
        if (hoverStr == null || hoverStr.isBlank())
            return;
        if (hovers.indexOf(hoverStr) >= 0)
            return;
        hovers.append('\n').append(hoverStr);
    }
}
