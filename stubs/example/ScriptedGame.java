// The example: plays the game's part against the stand-ins. It starts the mod as Fabric and oria-panel
// would, then plays a script (one event per line, # for comments) and prints what the player would see.
package example;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.api.HudOverlayRegistry;
import fr.syvara.panel.api.ModuleRegistry;
import fr.syvara.panel.api.OriaModule;
import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.client.OriaPanelScreen;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Drives the mod from a text script in place of a running game: run starts the client entrypoints
 * and section loading once per process, then hands each stripped line that is neither blank nor
 * starting with # to play. play splits off the command word, tokenises the rest and changes the
 * shared Minecraft state or sends it input. After every line flushEvents prints and clears what
 * the game recorded, so each printed block follows the "> line" that caused it. The mouse position
 * is kept between click, drag and release, and container ids and tab-entry numbers keep growing;
 * nextTab is static, so it also grows across runs.
 */
public final class ScriptedGame {
    private static boolean started;
    private final Minecraft mc;
    private final PrintStream out;
    private double mouseX;
    private double mouseY;
    private int nextContainerId = 1;
    private static int nextTab;

    private ScriptedGame(PrintStream out) {
        this.out = out;
        this.mc = Minecraft.getInstance();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: ScriptedGame SCRIPT   (game dir: -Dfabric.gameDir=DIR)");
            System.exit(2);
        }
        run(Files.readAllLines(Path.of(args[0])), System.out);
    }

    /** Starts the mod the way Fabric and oria-panel do (once per process), then plays the script lines. */
    public static synchronized void run(List<String> script, PrintStream out) throws Exception {
        ScriptedGame game = new ScriptedGame(out);
        if (!started) {
            started = true;
            for (ClientModInitializer init : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
                init.onInitializeClient();
            }
            OriaPanelClient.loadSections();
            game.mc.options.load();
        }
        for (String line : script) {
            String t = line.strip();
            if (t.isEmpty() || t.startsWith("#")) continue;
            out.println("> " + t);
            game.play(t);
            game.flushEvents();
        }
    }

    private void flushEvents() {
        for (String e : mc.events()) out.println("  " + e);
        mc.events().clear();
    }

    private void play(String line) throws Exception {
        int sp = line.indexOf(' ');
        String cmd = sp < 0 ? line : line.substring(0, sp);
        String rest = sp < 0 ? "" : line.substring(sp + 1).strip();
        List<String> a = tokens(rest);
        switch (cmd) {
            case "sidebar" -> {
                List<String> parts = Arrays.stream(rest.split("\\|")).map(String::strip).toList();
                mc.level.getScoreboard().setSidebar(parts.get(0), parts.subList(1, parts.size()));
            }
            case "tab" -> {
                // As on the server, each entry's team name keeps the tab list in script order.
                String name = String.format("!%03d", nextTab++);
                mc.level.getScoreboard().addPlayerToTeam(name, mc.level.getScoreboard().addPlayerTeam(name));
                mc.getConnection().addPlayer(new PlayerInfo(name, Component.literal(rest)));
            }
            case "tab-clear" -> mc.getConnection().clearPlayers();
            case "tab-header" -> mc.gui.getTabList().setHeader(Component.literal(rest.replace("\\n", "\n")));
            case "tab-footer" -> mc.gui.getTabList().setFooter(Component.literal(rest.replace("\\n", "\n")));
            case "hold" -> mc.player.setItemSlot(EquipmentSlot.MAINHAND, item(a));
            case "offhand" -> mc.player.setItemSlot(EquipmentSlot.OFFHAND, item(a));
            case "armor" -> mc.player.setItemSlot(EquipmentSlot.valueOf(a.get(0).toUpperCase()), item(a.subList(1, a.size())));
            case "bobber" -> mc.player.fishing = a.get(0).equals("on") ? new FishingHook() : null;
            case "pos" -> mc.player.setPos(num(a, 0), num(a, 1), num(a, 2));
            case "look" -> {
                mc.player.setYRot((float) num(a, 0));
                mc.player.setXRot((float) num(a, 1));
            }
            case "entity" -> {
                Entity e;
                if (a.get(0).equals("text")) {
                    Display.TextDisplay d = new Display.TextDisplay();
                    d.setText(Component.literal(a.get(1)));
                    e = d;
                } else {
                    e = new ArmorStand();
                    e.setCustomName(Component.literal(a.get(1)));
                }
                e.setPos(num(a, 2), num(a, 3), num(a, 4));
                mc.level.addEntity(e);
            }
            case "time" -> mc.level.setDayTime(Long.parseLong(a.get(0)));
            case "chat" -> {
                String[] parts = rest.split("\\s*\\|\\|\\s*", 2);
                Component msg = Component.literal(parts[0]);
                if (parts.length > 1) {
                    msg = Component.literal(parts[0]).withStyle(
                            Style.EMPTY.withHoverEvent(new HoverEvent.ShowText(Component.literal(parts[1].replace("\\n", "\n")))));
                }
                mc.getConnection().handleSystemChat(msg, false);
            }
            case "overlay" -> mc.getConnection().handleSystemChat(Component.literal(rest), true);
            case "actionbar" -> {
                // The packet is read on a network thread, as in the game; the client thread then runs what it was handed.
                Thread network = new Thread(() -> mc.getConnection().setActionBarText(new ClientboundSetActionBarTextPacket(Component.literal(rest))));
                network.start();
                network.join();
                mc.runAllTasks();
            }
            case "break" -> breakBlock(a);
            case "attack" -> {
                Entity target = a.get(0).equals("creeper") ? new Creeper() : new Zombie();
                target.setPos(mc.player.position().x + 2, mc.player.position().y, mc.player.position().z);
                mc.level.addEntity(target);
                mc.gameMode.attack(mc.player, target);
            }
            case "sound" -> mc.getSoundManager().play(new SimpleSoundInstance(Identifier.parse(a.get(0)), 1.0F));
            case "key" -> key(keyCode(a.get(0)));
            case "click" -> click(num(a, 0), num(a, 1), a.size() > 2 ? Integer.parseInt(a.get(2)) : 0);
            case "drag" -> {
                if (mc.screen != null) mc.screen.mouseDragged(new MouseButtonEvent(num(a, 0), num(a, 1), 0), num(a, 0) - mouseX, num(a, 1) - mouseY);
                mouseX = num(a, 0);
                mouseY = num(a, 1);
            }
            case "release" -> {
                if (mc.screen != null) mc.screen.mouseReleased(new MouseButtonEvent(num(a, 0), num(a, 1), 0));
            }
            case "screen" -> {
                if (a.get(0).equals("close")) {
                    if (mc.screen instanceof ContainerScreen) mc.player.closeContainer();
                    else mc.setScreen(null);
                } else {
                    mc.setScreen(new PlainScreen(Component.literal(a.get(0))));
                }
            }
            case "container" -> {
                ChestMenu menu = new ChestMenu(nextContainerId++, 6);
                mc.player.containerMenu = menu;
                mc.setScreen(new ContainerScreen(menu, Component.literal(a.get(0))));
            }
            case "slot" -> mc.player.containerMenu.slots.get(Integer.parseInt(a.get(0))).set(item(a.subList(1, a.size())));
            case "panel" -> panel(a);
            case "repeat" -> {
                String again = rest.substring(rest.indexOf(' ') + 1);
                for (int i = Integer.parseInt(a.get(0)); i > 0; i--) {
                    for (String part : again.split(";")) play(part.strip());
                }
            }
            case "tick" -> {
                int n = a.isEmpty() ? 1 : Integer.parseInt(a.get(0));
                for (int i = 0; i < n; i++) mc.tick();
            }
            case "wait" -> {
                long end = System.currentTimeMillis() + Long.parseLong(a.get(0));
                while (System.currentTimeMillis() < end) {
                    // Sleeps at most 50 ms before each tick, so wait 120 gives about three ticks
                    // (50, 50, then 20 ms), near the game's 20 ticks a second but with a final
                    // partial tick rounded up to a whole one.
                    Thread.sleep(Math.min(50L, Math.max(1L, end - System.currentTimeMillis())));
                    mc.tick();
                }
            }
            case "render" -> render();
            case "config" -> out.println(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("oria-qol.json")).strip());
            default -> out.println("  unknown command: " + cmd);
        }
    }

    private void breakBlock(List<String> a) {
        Block block = (Block) field(Blocks.class, a.get(0).toUpperCase());
        BlockState state = block.defaultBlockState();
        BlockPos pos = new BlockPos(0, 70, 2);
        List<String> coords = new ArrayList<>();
        for (String t : a.subList(1, a.size())) {
            if (t.startsWith("age=")) {
                int age = Integer.parseInt(t.substring(4));
                if (state.hasProperty(BlockStateProperties.AGE_7)) state = state.setValue(BlockStateProperties.AGE_7, age);
                else if (state.hasProperty(BlockStateProperties.AGE_2)) state = state.setValue(BlockStateProperties.AGE_2, age);
                else if (state.hasProperty(NetherWartBlock.AGE)) state = state.setValue(NetherWartBlock.AGE, age);
            } else if (t.startsWith("half=")) {
                state = state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.valueOf(t.substring(5).toUpperCase()));
            } else {
                coords.add(t);
            }
        }
        if (coords.size() == 3) pos = new BlockPos(Integer.parseInt(coords.get(0)), Integer.parseInt(coords.get(1)), Integer.parseInt(coords.get(2)));
        mc.level.setBlock(pos, state);
        mc.gameMode.destroyBlock(pos);
    }

    private void key(int code) {
        if (mc.screen != null) {
            // Every key reaches the screen with scancode 0 and no modifiers, unlike the game,
            // which passes the real scancode and modifier bits, so a screen that checks Shift or
            // Ctrl never sees them here.
            mc.screen.keyPressed(new KeyEvent(code, 0, 0));
        } else {
            KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(code));
        }
    }

    private void click(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (mc.screen == null) {
            // No screen: the cursor is grabbed, so a click only reaches the key bindings.
            KeyMapping.click(InputConstants.Type.MOUSE.getOrCreate(button));
            return;
        }
        // As oria-panel does, the HUD overlays are offered left clicks over a screen first.
        if (button == 0 && HudOverlayRegistry.mouseClicked(x, y, button)) {
            out.println("  click taken by a HUD overlay");
            return;
        }
        mc.screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    private void render() {
        mc.gameRenderer.renderLevel();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        if (mc.screen == null) {
            mc.gui.render(g, mc.getDeltaTracker());
        } else {
            // The partial tick is fixed at 1.0, and the mouse position is the last one clicked or
            // dragged, truncated to int, where the game passes each frame's own partial tick and
            // the live cursor.
            mc.screen.extractRenderState(g, (int) mouseX, (int) mouseY, 1.0F);
            HudOverlayRegistry.renderOverScreen(g);
        }
        for (String op : g.drawn()) out.println("  " + op);
        out.println("  esp: " + mc.gameRenderer.lastLineSegments() + " line segments");
    }

    private void panel(List<String> a) {
        OriaPanelScreen panel = OriaPanelScreen.current();
        switch (a.get(0)) {
            case "modules" -> {
                for (OriaModule m : ModuleRegistry.modules()) {
                    out.println("  module " + m.id() + " \"" + m.label() + "\" enabled=" + m.isEnabled()
                            + " active=" + m.isActive() + " status=\"" + m.status() + "\"");
                }
                return;
            }
            case "module" -> ModuleRegistry.get(a.get(1)).setEnabled(a.get(2).equals("on"));
            case "close" -> {
                if (panel != null) panel.onClose();
            }
            case "click" -> {
                if (panel == null || !panel.click(a.get(1))) out.println("  no such row: " + a.get(1));
            }
            case "slider" -> {
                if (panel == null || !panel.setSlider(a.get(1), Integer.parseInt(a.get(2)))) out.println("  no such slider: " + a.get(1));
            }
            default -> OriaPanelScreen.open(a.get(0));
        }
        panel = OriaPanelScreen.current();
        if (panel != null && !a.get(0).equals("close") && !a.get(0).equals("module")) {
            for (OriaPanelScreen.Row r : panel.rows()) {
                out.println("  row " + r.key() + " \"" + r.label() + "\" " + r.kind() + (r.value() == null ? "" : " = " + r.value()));
            }
        }
    }

    /** A screen with nothing on it, such as the chat. */
    private static final class PlainScreen extends Screen {
        PlainScreen(Component title) {
            super(title);
        }
    }

    /** ITEM: empty | rod | id=SKYBLOCK_ID [name=…] [lore=a|b] [mined_crops=N] [modifier=…]. */
    private static ItemStack item(List<String> spec) {
        if (spec.isEmpty() || spec.get(0).equals("empty")) return ItemStack.EMPTY;
        if (spec.get(0).equals("rod")) return new ItemStack(Items.FISHING_ROD);
        ItemStack stack = new ItemStack(Items.PAPER);
        CompoundTag extra = new CompoundTag();
        for (String t : spec) {
            int eq = t.indexOf('=');
            String k = t.substring(0, eq);
            String v = t.substring(eq + 1);
            switch (k) {
                case "name" -> stack.set(DataComponents.CUSTOM_NAME, Component.literal(v));
                case "lore" -> stack.set(DataComponents.LORE, new ItemLore(
                        Arrays.stream(v.split("\\|")).map(s -> (Component) Component.literal(s)).toList()));
                case "mined_crops" -> extra.putLong(k, Long.parseLong(v));
                default -> extra.putString(k, v);
            }
        }
        CompoundTag root = new CompoundTag();
        root.put("ExtraAttributes", extra);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
        return stack;
    }

    private static final Map<String, Integer> KEYS = Map.of(
            "ESCAPE", 256, "ENTER", 257, "TAB", 258, "BACKSPACE", 259, "SPACE", 32);

    private static int keyCode(String name) {
        String n = name.toUpperCase();
        if (KEYS.containsKey(n)) return KEYS.get(n);
        if (n.length() == 1) return n.charAt(0);
        return Integer.parseInt(n);
    }

    private static Object field(Class<?> type, String name) {
        try {
            return type.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown: " + name);
        }
    }

    private static double num(List<String> a, int i) {
        return Double.parseDouble(a.get(i));
    }

    /** Splits on spaces; double quotes group words (k="a b" gives k=a b). */
    private static List<String> tokens(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : s.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) out.add(cur.toString());
                cur.setLength(0);
                any = false;
            } else {
                cur.append(c);
                any = true;
            }
        }
        if (any) out.add(cur.toString());
        return out;
    }
}
