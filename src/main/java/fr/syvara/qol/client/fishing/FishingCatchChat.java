package fr.syvara.qol.client.fishing;

import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;

/**
 * Système secondaire de détection des prises : lit le chat client.
 * Une belle prise ("GOOD CATCH!", "TROPHY FISH!", "You caught a X!"...) ou un spawn
 * de créature ("A X has spawned!", "The X appears!") compte comme une prise.
 * Il ne déclenche QUE pendant le suivi des prises ({@link FishingTracker#isTrackingCatches()}).
 */
public final class FishingCatchChat {

    // Prises "réussies" (anglais et français) + trophy fish et double hook.
    private static final Pattern CATCH = Pattern.compile(
            "(?:GOOD|GREAT|OUTSTANDING|PITY)\\s+CATCH"
                    + "|TROPHY FISH"
                    + "|DOUBLE HOOK"
                    // français (serveurs FR) — "Bonne prise", "Excellente prise", etc.
                    + "|BONNE PRISE|EXCELLENTE PRISE|PRISE EXCEPTIONNELLE|POISSON TROPHEE|POISSON TROPHÉE"
                    // "You caught a X" / "Vous avez attrapé un/une X"
                    + "|You caught a |Vous avez attrapé",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    // Spawn de créature marine (anglais ou français), sur le message entier.
    private static final Pattern SEA_CREATURE = Pattern.compile(
            "^(?:A|The)\\s+.+\\s+(?:appears|has spawned|spawned)!?$"
                    + "|^Un(?:e)?\\s+.+\\s+appara[iî]t!?$",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Matches the section sign together with the formatting character that follows it.
     */
    private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");

    private FishingCatchChat() {}

    public static void register() {
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            // Overlay messages are action bar text; only chat lines can count as a catch.
            if (overlay) return; // ignore action bar
            ingest(message);
        });
    }

    private static void ingest(Component message) {
        if (message == null || !FishingTracker.isTrackingCatches()) return;
        // Strips § formatting codes, turns non-breaking spaces into plain spaces and collapses
        // whitespace, so the anchored SEA_CREATURE pattern can match the whole message.
        String plain = COLOR.matcher(message.getString()).replaceAll("")
                .replace('\u00A0', ' ').replaceAll("\\s+", " ").trim();
        if (plain.isEmpty()) return;

        // CATCH may appear anywhere in the line (find), but SEA_CREATURE must cover the entire
        // cleaned message (matches). Either one passes 0 XP, so it only counts a catch.
        if (CATCH.matcher(plain).find() || SEA_CREATURE.matcher(plain).matches()) {
            // Prise : +1 capture. On passe 0 XP (l'XP est cumulé séparément par le signal dédié).
            FishingTracker.onCatchSignal(0);
        }
    }
}
