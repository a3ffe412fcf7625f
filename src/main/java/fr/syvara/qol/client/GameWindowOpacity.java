/*
 * Makes the game window translucent on Windows through the Win32 layered-window style, driven by
 * the config's opacity percentage and force-opaque lock. apply runs every client tick and after
 * each toggle. It computes targetAlpha and hands it to Win32.setAlpha, which caches the last
 * window handle and alpha so unchanged ticks make no native calls. lastAlpha stays -1 until a
 * translucent alpha has been applied. Any native failure sets nativeFailed, which turns apply off
 * for the rest of the session.
 */
package fr.syvara.qol.client;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFWNativeWin32;
import org.lwjgl.system.Platform;

/**
 * Opacité de la fenêtre du jeu (Windows, couche Win32 / LWA_ALPHA).
 * Curseur : opacité voulue en % ; touche : {@link #toggleForceOpaque()}.
 */
public final class GameWindowOpacity {
    /**
     * Lowest alpha out of 255 that is ever applied, so a 0% or very small slider value gives 8
     * rather than 0.
     */
    private static final int MIN_ALPHA = 8;

    /**
     * Win32 constants: the extended-style index and layered bit, the alpha-only flag for
     * SetLayeredWindowAttributes, and SetWindowPos flags that refresh the frame without moving,
     * resizing, reordering or activating the window.
     */
    private static final int GWL_EXSTYLE = -20;
    private static final int WS_EX_LAYERED = 0x00080000;
    private static final int LWA_ALPHA = 0x00000002;
    private static final int SWP_NOSIZE = 0x0001;
    private static final int SWP_NOMOVE = 0x0002;
    private static final int SWP_NOZORDER = 0x0004;
    private static final int SWP_NOACTIVATE = 0x0010;
    private static final int SWP_FRAMECHANGED = 0x0020;

    /**
     * Stays -1 until setAlpha has completed once; apply reads it to skip native work while the
     * target is 255 and the window was never changed.
     */
    private static int lastAlpha = -1;
    /**
     * Paired with lastAlpha: a new handle, such as a recreated window, forces the style and alpha
     * to be applied again even when the alpha is unchanged.
     */
    private static long lastHwnd;
    /**
     * Set on the first native error and never cleared, so apply does nothing afterwards.
     */
    private static boolean nativeFailed;

    private GameWindowOpacity() {}

    /** Alpha cible (8–255) ; 255 si l'affichage est désactivé ou le verrou opaque actif. */
    public static int targetAlpha() {
        QoLConfig c = OriaQoLClient.getConfig();
        if (!c.displayEnabled || c.gameForceOpaque) {
            return 255;
        }
        if (c.gameOpacity >= 100) {
            return 255;
        }
        if (c.gameOpacity <= 0) {
            return MIN_ALPHA;
        }
        // Example: 50% gives round(127.5) = 128; 1% gives round(2.55) = 3, which is raised to
        // MIN_ALPHA 8.
        return Math.max(MIN_ALPHA, Math.min(255, Math.round(c.gameOpacity / 100f * 255f)));
    }

    /** Bascule opaque maximale ↔ réglage curseur (le niveau % est conservé). */
    public static boolean toggleForceOpaque() {
        QoLConfig c = OriaQoLClient.getConfig();
        // Only the in-memory lock flips and gameOpacity is kept, so turning the lock off returns
        // to the same percentage.
        c.gameForceOpaque = !c.gameForceOpaque;
        // Applied at once instead of on the next tick; the returned state lets the caller report
        // it.
        apply(Minecraft.getInstance());
        return c.gameForceOpaque;
    }

    public static void apply(Minecraft mc) {
        if (nativeFailed || mc == null) {
            return;
        }
        if (Platform.get() != Platform.WINDOWS) {
            return;
        }
        int alpha = targetAlpha();
        // Fenêtre jamais rendue transparente : rien à restaurer.
        if (alpha >= 255 && lastAlpha < 0) {
            return;
        }
        // Catching Throwable also covers Errors such as a failed load of user32, which happens on
        // the first use of User32Lib.INSTANCE.
        try {
            Win32.setAlpha(mc, alpha);
        } catch (Throwable t) {
            nativeFailed = true;
            OriaQoLClient.LOGGER.warn("Window opacity disabled (native error): {}", t.toString());
        }
    }

    /**
     * JNA binding to the user32 functions used below, loaded when INSTANCE is first touched.
     */
    private interface User32Lib extends StdCallLibrary {
        User32Lib INSTANCE = Native.load("user32", User32Lib.class, W32APIOptions.DEFAULT_OPTIONS);

        long GetWindowLongPtr(long hwnd, int nIndex);
        long SetWindowLongPtr(long hwnd, int nIndex, long dwNewLong);
        boolean SetLayeredWindowAttributes(long hwnd, int crKey, byte bAlpha, int dwFlags);
        boolean SetWindowPos(
                long hwnd,
                long hwndInsertAfter,
                int x,
                int y,
                int cx,
                int cy,
                int flags);
    }

    private static final class Win32 {
        static void setAlpha(Minecraft mc, int alpha) {
            // Each early return leaves the cache untouched, so the next tick tries again once a
            // window handle exists.
            if (mc.getWindow() == null) {
                return;
            }
            long glfw = mc.getWindow().handle();
            if (glfw == 0L) {
                return;
            }
            long hwnd = GLFWNativeWin32.glfwGetWin32Window(glfw);
            if (hwnd == 0L) {
                return;
            }
            // Skips the call when neither the window nor the alpha has changed, which keeps
            // per-tick calls cheap.
            if (hwnd == lastHwnd && alpha == lastAlpha) {
                return;
            }

            User32Lib u = User32Lib.INSTANCE;
            long ex = u.GetWindowLongPtr(hwnd, GWL_EXSTYLE);
            // For an opaque target the layered bit is removed rather than setting alpha 255, and
            // SetWindowPos with SWP_FRAMECHANGED makes the style change take effect.
            if (alpha >= 255) {
                if ((ex & WS_EX_LAYERED) != 0L) {
                    u.SetWindowLongPtr(hwnd, GWL_EXSTYLE, ex & ~(long) WS_EX_LAYERED);
                    u.SetWindowPos(
                            hwnd,
                            0L,
                            0,
                            0,
                            0,
                            0,
                            SWP_NOMOVE | SWP_NOSIZE | SWP_NOZORDER | SWP_NOACTIVATE | SWP_FRAMECHANGED);
                }
            } else {
                // The layered bit must be set before SetLayeredWindowAttributes. It is added only
                // if absent, while the alpha itself is sent on every change.
                if ((ex & WS_EX_LAYERED) == 0L) {
                    u.SetWindowLongPtr(hwnd, GWL_EXSTYLE, ex | WS_EX_LAYERED);
                    u.SetWindowPos(
                            hwnd,
                            0L,
                            0,
                            0,
                            0,
                            0,
                            SWP_NOMOVE | SWP_NOSIZE | SWP_NOZORDER | SWP_NOACTIVATE | SWP_FRAMECHANGED);
                }
                // The cast keeps the low 8 bits: alpha 200 becomes the signed byte -56, which is
                // the BYTE value 200 on the native side.
                u.SetLayeredWindowAttributes(hwnd, 0, (byte) (alpha & 0xFF), LWA_ALPHA);
            }
            // Recorded only after the native calls return normally. An exception skips this step
            // and reaches the catch in apply.
            lastHwnd = hwnd;
            lastAlpha = alpha;
        }
    }
}
