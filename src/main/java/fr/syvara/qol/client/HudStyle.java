package fr.syvara.qol.client;

/**
 * Couleur de fond des tuiles des overlays QoL, pilotée par {@code hudOpacity}.
 */
public final class HudStyle {
    /** Teinte de fond sombre (sans l'alpha). */
    private static final int BG_RGB = 0x101018;

    private HudStyle() {}

    /** Couleur ARGB du fond des tuiles, dérivée de {@code hudOpacity} (0–100). */
    public static int cardBg() {
        int pct;
        try {
            pct = OriaQoLClient.getConfig().hudOpacity;
        } catch (Exception e) {
            // Same value as the hudOpacity default, used if the config cannot be read.
            pct = 75;
        }
        // Worked example: 75 % gives round(191.25) = 191, so the result is 0xBF101018.
        int a = Math.max(0, Math.min(255, (int) Math.round(pct / 100.0 * 255.0)));
        return ((a & 0xFF) << 24) | BG_RGB;
    }
}
