// Stand-in for Minecraft's text style: only the hover event is carried.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final HoverEvent hoverEvent;

    private Style(HoverEvent hoverEvent) {
        this.hoverEvent = hoverEvent;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(event);
    }

    /** This style on top of the parent: what this one leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        if (parent == EMPTY) return this;
        return new Style(hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
