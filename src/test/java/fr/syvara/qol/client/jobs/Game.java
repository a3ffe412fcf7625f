/*
 * Runs script lines through the scripted game and returns everything it printed, so tests can
 * search the draw calls, chat and log. play runs in the current JVM, so state carries over between
 * calls. restart starts a new JVM on the same game directory, so what the mod saved there is read
 * back.
 */
package fr.syvara.qol.client.jobs;

import example.ScriptedGame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/** Runs the example, which starts the mod as Fabric and oria-panel do, and returns what it printed. */
final class Game {
    private Game() {}

    /** Plays the lines in this JVM; the game goes on across calls. The output includes the mod's log. */
    static String play(String... lines) throws Exception {
        // Swaps System.out for a buffer so the mod's own printing and log are caught along with
        // the game's output.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            ScriptedGame.run(List.of(lines), System.out);
        } finally {
            System.setOut(old);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        // Echoes the captured text to the real output so it stays visible in the test log.
        old.print(out);
        return out;
    }

    /** Restarts the game: plays the lines in a new JVM on this JVM's game directory. */
    static String restart(String... lines) throws Exception {
        // Uses the running JVM's launcher when it is known, otherwise "java", with the same
        // classpath. Passing the game directory lets the child read the config the parent wrote,
        // and the logger setting sends the mod's log into the captured stream.
        List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
                "-Dfabric.gameDir=" + FabricLoader.getInstance().getGameDir(),
                "-Dorg.slf4j.simpleLogger.logFile=System.out",
                "-cp", System.getProperty("java.class.path"), "example.ScriptedGame"));
        // The lines go to a temporary script file whose path becomes the child's only argument.
        java.nio.file.Path script = java.nio.file.Files.createTempFile("script", ".txt");
        java.nio.file.Files.write(script, List.of(lines));
        cmd.add(script.toString());
        // Standard error is merged into the output so log lines sent there are captured too.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Reads all the output before waitFor, so a full pipe cannot hold the child forever.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        System.out.print(out);
        return out;
    }
}
