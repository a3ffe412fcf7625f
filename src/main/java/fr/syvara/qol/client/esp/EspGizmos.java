/*
 * Removes the top byte from stored ESP colours so that only plain RGB reaches the drawing code.
 */
package fr.syvara.qol.client.esp;

/** Colour helpers for the ESP settings. */
public final class EspGizmos {
    private EspGizmos() {}

    /** Keeps only the RGB bits, so a stored alpha or sign bit never reaches the ESP colour. */
    public static int sanitizeRgb(int rgb) {
        return rgb & 0xFFFFFF;
    }
}
