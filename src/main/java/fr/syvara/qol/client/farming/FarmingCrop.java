package fr.syvara.qol.client.farming;

import java.util.Locale;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Constructor order is label, Bazaar IDs (the first is the primary one), Farming XP, sell coins,
 * sowdust multiplier, base drops per block, replenish.
 */
public enum FarmingCrop {
    WHEAT("Wheat",           new String[]{"WHEAT"},               4.0, 2.5, 1, 1.0, false),
    CARROT("Carrot",         new String[]{"CARROT_ITEM"},         4.0, 1.0, 1, 3.0, true),
    POTATO("Potato",         new String[]{"POTATO_ITEM"},         4.0, 1.0, 1, 3.0, true),
    PUMPKIN("Pumpkin",       new String[]{"PUMPKIN"},             4.5, 4.0, 1, 1.0, false),
    MELON("Melon",           new String[]{"MELON"},               4.0, 1.5, 1, 5.0, false),
    SUGAR_CANE("Sugar Cane", new String[]{"SUGAR_CANE"},          2.0, 1.5, 2, 2.0, false),
    CACTUS("Cactus",         new String[]{"CACTUS"},              2.0, 1.0, 2, 2.0, false),
    COCOA("Cocoa",           new String[]{"INK_SACK:3", "INK_SACK-3"}, 4.0, 2.0, 1, 3.0, true),
    MUSHROOM("Mushroom",     new String[]{"BROWN_MUSHROOM", "RED_MUSHROOM"}, 6.0, 4.0, 1, 1.0, false),
    NETHER_WART("Nether Wart", new String[]{"NETHER_STALK"},      4.0, 2.0, 1, 2.5, true),
    SUNFLOWER("Sunflower",   new String[]{"SUNFLOWER", "DOUBLE_PLANT"},  4.0, 1.0, 1, 2.0, true),
    MOONFLOWER("Moonflower", new String[]{"MOONFLOWER"},          4.0, 0.4, 1, 2.0, true),
    WILD_ROSE("Wild Rose",   new String[]{"WILD_ROSE"},           4.0, 0.5, 1, 2.0, true);

    private final String label;
    private final String[] bazaarIds;
    private final double farmingXp;
    private final double sellCoins;
    private final int sowdustMultiplier;
    private final double baseDrops;
    private final boolean replenish;

    FarmingCrop(String label, String[] bazaarIds, double farmingXp, double sellCoins,
                int sowdustMultiplier, double baseDrops, boolean replenish) {
        this.label = label;
        this.bazaarIds = bazaarIds;
        this.farmingXp = farmingXp;
        this.sellCoins = sellCoins;
        this.sowdustMultiplier = sowdustMultiplier;
        this.baseDrops = baseDrops;
        this.replenish = replenish;
    }

    /** Label pour le HUD. */
    public String label() { return label; }

    /**
     * Primary Bazaar product ID for this crop.
     *
     * <p>Secondary IDs are exposed through {@link #bazaarIds()}.
     */
    public String bazaarId() { return bazaarIds[0]; }

    /** Bazaar product IDs accepted for this crop. */
    public String[] bazaarIds() { return bazaarIds; }

    /** XP de Farming Skill par block de la culture. */
    public double farmingXp() { return farmingXp; }

    /** Prix de vente (coins). */
    public double sellCoins() { return sellCoins; }

    /** Multiplicateur sowdust de la culture. */
    public int sowdustMultiplier() { return sowdustMultiplier; }

    /** Nombre de crops de base par block. */
    public double baseDrops() { return baseDrops; }

    /** Vrai si un crop est retire pour la replantation (voir {@link #cropsCollected(int)}). */
    public boolean replenish() { return replenish; }

    /** Alias de {@link #sowdustMultiplier()}. */
    public int blockMultiplier() { return sowdustMultiplier; }

    /** Nom du Special Drop associé à la culture. */
    public String specialDrop() {
        // This switch has no default, so adding a constant stops compilation until it gets a case
        // here, in npcCoins and in enchantedBazaarIds.
        return switch (this) {
            case WHEAT, CARROT, POTATO -> "CROPIE";
            case PUMPKIN, MELON, COCOA -> "SQUASH";
            case SUGAR_CANE, CACTUS, MUSHROOM, NETHER_WART -> "FERMENTO";
            case SUNFLOWER, MOONFLOWER, WILD_ROSE -> "HELIANTHUS";
        };
    }

    /** Prix NPC de la culture (coins). */
    public double npcCoins() {
        return switch (this) {
            case WHEAT -> 1.0;
            case CARROT, POTATO, CACTUS, COCOA -> 3.0;
            case PUMPKIN -> 4.0;
            case MELON, SUGAR_CANE -> 2.0;
            case MUSHROOM, SUNFLOWER, MOONFLOWER, WILD_ROSE -> 10.0;
            case NETHER_WART -> 4.0;
        };
    }

    /**
     * Bazaar IDs des variantes Enchanted de la culture; Mushroom couvre Red et Brown.
     * Vide pour les crops sans variante Enchanted (Sunflower, Moonflower, Wild Rose).
     */
    public String[] enchantedBazaarIds() {
        return switch (this) {
            case WHEAT -> new String[]{"ENCHANTED_WHEAT"};
            case CARROT -> new String[]{"ENCHANTED_CARROT"};
            case POTATO -> new String[]{"ENCHANTED_POTATO"};
            case PUMPKIN -> new String[]{"ENCHANTED_PUMPKIN"};
            case MELON -> new String[]{"ENCHANTED_MELON"};
            case SUGAR_CANE -> new String[]{"ENCHANTED_SUGAR"};
            case CACTUS -> new String[]{"ENCHANTED_CACTUS"};
            case COCOA -> new String[]{"ENCHANTED_COCOA"};
            case MUSHROOM -> new String[]{"ENCHANTED_RED_MUSHROOM", "ENCHANTED_BROWN_MUSHROOM"};
            case NETHER_WART -> new String[]{"ENCHANTED_NETHER_STALK"};
            // Crops without an Enchanted variant return an empty array, never null.
            case SUNFLOWER, MOONFLOWER, WILD_ROSE -> new String[0];
        };
    }

    /**
     * Crops collectes pour 1 block casse:
     * {@code baseDrops * (100 + fortuneBonus) / 100}, un bonus negatif comptant pour 0.
     */
    public double cropsCollected(int fortuneBonus) {
        // A negative bonus counts as 0. For example, Carrot with a bonus of 150 gives 3.0 * 250 /
        // 100 = 7.5 crops.
        double crops = baseDrops * (100.0 + Math.max(0, fortuneBonus)) / 100.0;
        if (replenish) {
            // 1 crop reserved for the replant; only net crops are counted.
            crops = Math.max(0.0, crops - 1.0);
        }
        // The result is never negative. For replenish crops one crop is taken off for the replant,
        // so the Carrot example above gives 6.5.
        return crops;
    }

    /**
     * {@code sowdust_par_block = ceil(totalFortune / 100)}, une fortune negative comptant pour 0.
     */
    public static double sowdustPerBlock(int totalFortune) {
        // Dividing by 100.0 keeps the fraction before ceil. For example, 0 gives 0, 1 to 100 give
        // 1, 101 gives 2 and 250 gives 3.
        return Math.ceil(Math.max(0, totalFortune) / 100.0);
    }

    /** Parse "Wheat" / "Melon Slice" / "Cocoa Beans" pour la culture. */
    public static FarmingCrop fromLabel(String raw) {
        if (raw == null || raw.isBlank()) return null;
        // Lower-casing uses ROOT so the locale cannot change letters. Underscores become spaces
        // only after the phrase replacements, so an ID like "WILD_ROSE" still matches "wild rose".
        String n = raw.trim().toLowerCase(Locale.ROOT)
                .replace("melon slice", "melon")
                .replace("cocoa beans", "cocoa")
                .replace('_', ' ');
        if (n.equals("seeds")) return WHEAT; // Seeds compte comme Wheat
        if (n.equals("rose") || n.equals("wildrose")) return WILD_ROSE;
        // Exact matches on the label or on the spaced constant name come first, so an exact name
        // is never taken by the partial pass below.
        for (FarmingCrop c : values()) {
            if (c.label.toLowerCase(Locale.ROOT).equals(n)
                    || c.name().toLowerCase(Locale.ROOT).replace('_', ' ').equals(n)) {
                return c;
            }
        }
        // Correspondance partielle sur le label.
        for (FarmingCrop c : values()) {
            String lab = c.label.toLowerCase(Locale.ROOT);
            // Matching works either way round and the first constant in declaration order wins.
            // For example, "Enchanted Carrot" gives CARROT, so reordering the constants can change
            // results.
            if (n.contains(lab) || lab.contains(n)) return c;
        }
        return null;
    }

    /** Map a MC block state to its Farming crop. */
    public static FarmingCrop fromBlockState(BlockState state) {
        // -1 means the time is unknown, which always gives SUNFLOWER.
        return fromBlockState(state, -1L);
    }

    /**
     * Variante tenant compte de l'heure: un tournesol donne Moonflower la nuit
     * ({@code dayTime} modulo 24000 >= 12000), sinon Sunflower.
     * {@code dayTime} < 0 signifie heure inconnue (SUNFLOWER).
     */
    public static FarmingCrop fromBlockState(BlockState state, long dayTime) {
        if (state == null) return null;
        var block = state.getBlock();
        // Wheat, carrots and potatoes only count when mature. Pumpkin, melon, sugar cane, cactus
        // and the mushroom blocks count at any state.
        if (block == Blocks.WHEAT
                && isMaxAge(state))
            return WHEAT;
        if (block == Blocks.CARROTS
                && isMaxAge(state))
            return CARROT;
        if (block == Blocks.POTATOES
                && isMaxAge(state))
            return POTATO;
        if (block == Blocks.PUMPKIN
                || block == Blocks.CARVED_PUMPKIN)
            return PUMPKIN;
        if (block == Blocks.MELON)
            return MELON;
        if (block == Blocks.SUGAR_CANE)
            return SUGAR_CANE;
        if (block == Blocks.CACTUS)
            return CACTUS;
        // hasProperty is checked before getValue because getValue needs the state to have that
        // property.
        if (block == Blocks.COCOA
                && state.hasProperty(BlockStateProperties.AGE_2)
                && state.getValue(BlockStateProperties.AGE_2) >= 2) {
            // AGE_2 max = 2: seule la cabosse mature compte.
            return COCOA;
        }
        if (block == Blocks.BROWN_MUSHROOM
                || block == Blocks.RED_MUSHROOM
                || block == Blocks.MUSHROOM_STEM
                || block == Blocks.BROWN_MUSHROOM_BLOCK
                || block == Blocks.RED_MUSHROOM_BLOCK)
            return MUSHROOM;
        // Nether wart counts only at age 3 or more.
        if (block == Blocks.NETHER_WART
                && state.hasProperty(NetherWartBlock.AGE)
                && state.getValue(NetherWartBlock.AGE) >= 3) {
            return NETHER_WART;
        }
        if (block == Blocks.SUNFLOWER) {
            // Moonflower la nuit, Sunflower le jour ou si l'heure est inconnue.
            long t = dayTime >= 0 ? Math.floorMod(dayTime, 24000L) : 0;
            return t >= 12000 ? MOONFLOWER : SUNFLOWER;
        }
        // Rose bushes map to WILD_ROSE.
        if (block == Blocks.ROSE_BUSH)
            return WILD_ROSE;
        return null;
    }

    /** Vrai pour un CropBlock a maturite, toujours vrai pour les autres blocs. */
    private static boolean isMaxAge(BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            return crop.isMaxAge(state);
        }
        // Blocks that are not a CropBlock have no age to check here, so they count as mature.
        return true;
    }
}
