// Stand-in for Fabric API's client chat events: ALLOW_GAME decides whether a game message is shown, GAME sees the shown ones.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    public static final Event<AllowGame> ALLOW_GAME = new Event<>(listeners -> (message, overlay) -> {
        for (AllowGame l : listeners) {
            if (!l.allowReceiveGameMessage(message, overlay)) return false;
        }
        return true;
    });
    public static final Event<Game> GAME =
            new Event<>(listeners -> (message, overlay) -> listeners.forEach(l -> l.onReceiveGameMessage(message, overlay)));

    private ClientReceiveMessageEvents() {}

    /** Fabric's hook in the game's message handling: returns whether the message is shown. */
    public static boolean receiveGame(Component message, boolean overlay) {
        // A blocked message here just stops, with no further event; in Fabric API it goes to
        // CANCELED_GAME, and a shown one passes MODIFY_GAME before GAME.
        if (!ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay)) return false;
        GAME.invoker().onReceiveGameMessage(message, overlay);
        return true;
    }

    @FunctionalInterface
    public interface AllowGame {
        boolean allowReceiveGameMessage(Component message, boolean overlay);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(Component message, boolean overlay);
    }
}
