// Stand-in for Minecraft's client class (the game itself cannot be had here): only the members the mod and the example call. In game from the start: it has a player, a level and a connection.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Options options;
    public Font font;
    public MouseHandler mouseHandler;
    public Screen screen;
    public Gui gui;
    public GameRenderer gameRenderer;

    private final Window window = new Window();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final SoundManager soundManager = new SoundManager();
    private final List<String> events = new ArrayList<>();
    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private Minecraft() {
        instance = this;
        options = new Options();
        font = new Font();
        mouseHandler = new MouseHandler();
        // The level and player exist from the start; in the game both stay null until a world is
        // joined.
        level = new ClientLevel();
        player = new LocalPlayer(this, new ClientPacketListener(this));
        level.addEntity(player);
        gameMode = new MultiPlayerGameMode(this);
        gui = new Gui(this);
        gameRenderer = new GameRenderer();
    }

    public static synchronized Minecraft getInstance() {
        // The game is made on the first call; the game's getInstance only returns the instance
        // built at startup and never builds one.
        if (instance == null) new Minecraft();
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Closes the open screen (removed()) and opens the new one at the GUI size. */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null) old.removed();
        screen = next;
        if (next != null) {
            next.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
            events.add("screen: open " + next.getClass().getSimpleName() + " \"" + next.getTitle().getString() + "\"");
        } else if (old != null) {
            events.add("screen: close");
        }
    }

    public void tick() {
        // Only Fabric's tick events run here; the game's tick does its own work between them.
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Whether the caller runs on the client thread (the one that made the game). */
    public boolean isSameThread() {
        return Thread.currentThread() == clientThread;
    }

    /** Hands a task to the client thread, which runs it at its next runAllTasks. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks handed to the client thread, oldest first. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** What the player would see happen, oldest first; callers may clear it. */
    public List<String> events() {
        return events;
    }
}
