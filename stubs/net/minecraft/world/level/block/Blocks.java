// Stand-in for Minecraft's block registry: the blocks the mod compares with, plus air and a plain stone.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block WHEAT = new CropBlock("wheat");
    public static final Block CARROTS = new CropBlock("carrots");
    public static final Block POTATOES = new CropBlock("potatoes");
    /**
     * Only the properties the code reads exist here; in the game cocoa and carved pumpkins also
     * have a facing, sugar cane and cactus an age, and mushroom blocks six face flags.
     */
    public static final Block COCOA = new Block("cocoa", BlockStateProperties.AGE_2);
    public static final Block NETHER_WART = new NetherWartBlock("nether_wart");
    public static final Block SUNFLOWER = lowerHalf(new Block("sunflower", BlockStateProperties.DOUBLE_BLOCK_HALF));
    public static final Block ROSE_BUSH = lowerHalf(new Block("rose_bush", BlockStateProperties.DOUBLE_BLOCK_HALF));
    public static final Block PUMPKIN = new Block("pumpkin");
    public static final Block CARVED_PUMPKIN = new Block("carved_pumpkin");
    public static final Block MELON = new Block("melon");
    public static final Block SUGAR_CANE = new Block("sugar_cane");
    public static final Block CACTUS = new Block("cactus");
    public static final Block BROWN_MUSHROOM = new Block("brown_mushroom");
    public static final Block RED_MUSHROOM = new Block("red_mushroom");
    public static final Block MUSHROOM_STEM = new Block("mushroom_stem");
    public static final Block BROWN_MUSHROOM_BLOCK = new Block("brown_mushroom_block");
    public static final Block RED_MUSHROOM_BLOCK = new Block("red_mushroom_block");

    private Blocks() {}

    /** Tall plants default to their lower half, as in the game. */
    private static Block lowerHalf(Block block) {
        block.registerDefaultState(block.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        return block;
    }
}
