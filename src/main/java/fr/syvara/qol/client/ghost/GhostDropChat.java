/*
 * Watches chat messages for Ghost drops and reports them to GhostTracker. The checks run in order:
 * million-coin drop, rare drop, shard counts in the visible text and then in hovers, sack changes,
 * and finally gem pickups. The first one that matches ends the handling of the message.
 */
package fr.syvara.qol.client.ghost;

import fr.syvara.qol.client.sacks.SackTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;

/**
 * Drops Ghost depuis le chat.
 */
public final class GhostDropChat
{
    private static final Pattern COLOR = Pattern.compile("(?i)[\u00a7\\u00a7].");
    /**
     * "RARE DROP! Item (+150% Magic Find)" gives group 1 "Item" and group 2 "150"; without the
     * bracket, group 2 is null.
     */
    private static final Pattern RARE_DROP = Pattern.compile(
        "RARE DROP!\\s+(.+?)(?:\\s+\\(\\+([\\d,.]+)%?\\s*.*Magic Find\\))?\\s*$",
        Pattern.CASE_INSENSITIVE);
    private static final Pattern MILLION = Pattern.compile(
        "ghost'?s death materialized\\s+1[,.]?000[,.]?000\\s+coins", Pattern.CASE_INSENSITIVE);
    /**
     * "You caught a Ghost Shard!" has no group 1 and counts 1; "You caught x3 Ghost Shards!"
     * counts 3.
     */
    private static final Pattern CAUGHT = Pattern.compile(
        "You caught(?: an?)?(?: x(\\d+))? Ghost Shards?!", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARMED = Pattern.compile(
        "CHARM! You charmed the .+ and received (\\d+) Ghost Shards?!", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is null when the text says "a" or "an", which counts as one shard.
     */
    private static final Pattern CAPTURED = Pattern.compile(
        "CAPTURE! You (?:caught|found) .+ (?:gained|gave you) (?:an?|(\\d+)x?) Ghost Shards?!",
        Pattern.CASE_INSENSITIVE);
    // Notifications sac / collection
    private static final Pattern SHARD_X_AFTER = Pattern.compile(
        "Ghost Shards?\\s+x(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHARD_X_BEFORE = Pattern.compile(
        "x(\\d+)\\s+Ghost Shards?", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHARD_RECEIVED = Pattern.compile(
        "received (\\d+)x?\\s+Ghost Shards?", Pattern.CASE_INSENSITIVE);
    /**
     * "+3 Rough Jade Gemstone" gives group 1 "3" and group 2 "Rough Jade Gemstone"; the pattern
     * only covers Flawed and Rough tiers of five gem types.
     */
    private static final Pattern GEM_PICKUP = Pattern.compile(
        "(?:\\+|obtained\\s+)?(\\d+)\\s*[x×]?\\s*((?:Flawed|Rough)\\s+(?:Jade|Amber|Topaz|Sapphire|Amethyst)(?:\\s+Gemstones?)?)",
        Pattern.CASE_INSENSITIVE);

    private GhostDropChat()
    {
    }

    public static void register()
    {
        ClientReceiveMessageEvents.GAME.register((Component message, boolean overlay) -> {
            // Overlay (action bar) messages are skipped.
            if (overlay)
                return;
            if (!GhostTracker.shouldTrackDrops())
                return;
            ingest(message);
        });
    }

    private static void ingest(Component message)
    {
        // Texte de survol calculé avant tout retour (ligne visible parfois vide).
        String visible = COLOR.matcher(message.getString()).replaceAll("").trim();
        // Kept untrimmed with its line breaks, so hover text stays on separate lines.
        String withHover = COLOR.matcher(ChatHover.flatten(message)).replaceAll("");

        if (visible.isEmpty() && withHover.isBlank())
            return;

        if (MILLION.matcher(visible).find())
        {
            GhostTracker.onCoinDrop(1_000_000L);
            return;
        }
        Matcher rare = RARE_DROP.matcher(visible);
        if (rare.find())
        {
            GhostDropType type = GhostDropType.fromRareDropName(rare.group(1));
            // A rare drop name with no matching type falls through to the later checks.
            if (type != null)
            {
                // -1 stands for no Magic Find bonus in the message.
                int mf = rare.group(2) != null ? parseInt(rare.group(2)) : -1;
                GhostTracker.onRareDrop(type, mf);
                return;
            }
        }
        // Hover text is only checked when the visible line gives no shards, so a shard shown in
        // both places is not counted twice.
        if (ingestShards(visible) || ingestShards(withHover))
            return;
        // Changements de sacs annoncés dans le chat.
        boolean anySack = false;
        for (SackTracker.Change change : SackTracker.parseChat(message))
        {
            // Only gains count; removals from a sack and coin entries are skipped.
            if (change.delta() <= 0L)
                continue;
            GhostDropType type = GhostDropType.fromRareDropName(change.itemName());
            if (type == null || type == GhostDropType.COINS)
                continue;
            GhostTracker.onDrop(type, change.delta());
            anySack = true;
        }
        if (anySack)
            return;
        if (ingestGemPickup(visible))
            return;
        // Repli sur le texte avec survol.
        if (!withHover.equals(visible) && ingestGemPickup(withHover))
            return;
    }

    /**
     * Requires both "ghost" and "shard" and rejects any hunting box message. A parsed amount of 0
     * or less returns false, so the caller goes on to the next check.
     */
    private static boolean ingestShards(String text)
    {
        if (text == null || text.isBlank())
            return false;
        String lower = text.toLowerCase();
        if (!lower.contains("ghost") || !lower.contains("shard"))
            return false;
        if (lower.contains("hunting box"))
            return false;
        long amount = shardAmount(text);
        if (amount <= 0L)
            return false;
        GhostTracker.onDrop(GhostDropType.GHOST_SHARD, amount);
        return true;
    }

    /**
     * The first pattern that matches decides the amount; the specific message forms are tried
     * before the generic x-count and received forms.
     */
    private static long shardAmount(String text)
    {
        Matcher m = CAUGHT.matcher(text);
        if (m.find())
            return m.group(1) != null ? parseLong(m.group(1)) : 1L;
        m = CHARMED.matcher(text);
        if (m.find())
            return parseLong(m.group(1));
        m = CAPTURED.matcher(text);
        if (m.find())
            return m.group(1) != null ? parseLong(m.group(1)) : 1L;
        m = SHARD_X_BEFORE.matcher(text);
        if (m.find())
            return parseLong(m.group(1));
        m = SHARD_X_AFTER.matcher(text);
        if (m.find())
            return parseLong(m.group(1));
        m = SHARD_RECEIVED.matcher(text);
        if (m.find())
            return parseLong(m.group(1));
        return 0L;
    }

    private static boolean ingestGemPickup(String text)
    {
        if (text == null || text.isBlank())
            return false;
        boolean any = false;
        Matcher gem = GEM_PICKUP.matcher(text);
        while (gem.find())
        {
            // A count that parses to 0 is raised to 1.
            long amount = Math.max(1L, parseLong(gem.group(1)));
            GhostDropType type = GhostDropType.fromRareDropName(gem.group(2));
            if (type != null)
            {
                GhostTracker.onDrop(type, amount);
                any = true;
            }
        }
        return any;
    }

    private static int parseInt(String raw)
    {
        try
        {
            return Integer.parseInt(raw.replace(",", "").trim());
        }
        catch (Exception ignored)
        {
            return -1;
        }
    }

    private static long parseLong(String raw)
    {
        try
        {
            return Long.parseLong(raw.replace(",", "").trim());
        }
        catch (Exception ignored)
        {
            // Unlike GhostDetector, a failed parse here gives 1, so an overflowing count such as
            // "99999999999999999999" is recorded as one drop.
            return 1L;
        }
    }
}
