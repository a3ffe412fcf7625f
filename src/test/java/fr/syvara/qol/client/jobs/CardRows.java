/*
 * Pulls one row of a HUD card out of the printed draw calls. It finds the first text equal to the
 * label, remembers its y coordinate, and then joins the texts that follow on that same y. It stops
 * at the first text drawn on a different line.
 */
package fr.syvara.qol.client.jobs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a HUD card row from printed draw calls: the texts drawn on the label's line, after the label. */
final class CardRows {
    /**
     * Group 1 is the drawn text and group 2 the y coordinate; x is matched but not captured.
     */
    private static final Pattern TEXT = Pattern.compile("text \"(.*?)\" \\d+,(\\d+) #");

    private CardRows() {}

    /** The row's value ("12x2" for rich parts), "" for a bare label, null when the label is not drawn. */
    static String row(String out, String label) {
        Matcher m = TEXT.matcher(out);
        String y = null;
        StringBuilder value = new StringBuilder();
        // Relies on the print order: the parts of a row are printed right after its label.
        while (m.find()) {
            if (y == null) {
                if (m.group(1).equals(label)) y = m.group(2);
            } else if (m.group(2).equals(y)) {
                value.append(m.group(1));
            } else {
                // Only the texts right after the label count, so a matching y further down is
                // never picked up.
                break;
            }
        }
        return y == null ? null : value.toString();
    }
}
