// Stand-in for Minecraft's formatted text: styled text parts that can be visited in order.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Visits each text part with its style merged onto the given parent style; stops at the first non-empty result. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, text) -> {
            sb.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
