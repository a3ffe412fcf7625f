/*
 * Checks how block states and text labels map to crops, and how drops and sowdust follow from
 * fortune. Block states count only at full growth. Pumpkins, mushroom stems and rose bushes take
 * the crop of their block, and a sunflower becomes SUNFLOWER or MOONFLOWER by the time of day. The
 * last test goes through FarmingTracker with the sidebar showing The Garden. Its session is shared
 * tracker state, so the test compares counts against a value read first rather than against zero.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.syvara.qol.client.OriaQoLClient;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.Test;

class FarmingCropTest {
    @Test
    void blocksCountOnlyWhenMatureAndSunflowersFollowTheTimeOfDay() {
        BlockState wheat = Blocks.WHEAT.defaultBlockState();
        // Wheat at age 6 of 7 is still growing and maps to null; only the final age counts.
        assertNull(FarmingCrop.fromBlockState(wheat.setValue(BlockStateProperties.AGE_7, 6)));
        assertEquals(FarmingCrop.WHEAT, FarmingCrop.fromBlockState(wheat.setValue(BlockStateProperties.AGE_7, 7)));
        // Default potatoes are at age 0, so they are immature and map to nothing.
        assertNull(FarmingCrop.fromBlockState(Blocks.POTATOES.defaultBlockState()));
        BlockState cocoa = Blocks.COCOA.defaultBlockState();
        assertNull(FarmingCrop.fromBlockState(cocoa.setValue(BlockStateProperties.AGE_2, 1)));
        assertEquals(FarmingCrop.COCOA, FarmingCrop.fromBlockState(cocoa.setValue(BlockStateProperties.AGE_2, 2)));
        BlockState wart = Blocks.NETHER_WART.defaultBlockState();
        assertNull(FarmingCrop.fromBlockState(wart.setValue(NetherWartBlock.AGE, 2)));
        assertEquals(FarmingCrop.NETHER_WART, FarmingCrop.fromBlockState(wart.setValue(NetherWartBlock.AGE, 3)));
        assertEquals(FarmingCrop.PUMPKIN, FarmingCrop.fromBlockState(Blocks.CARVED_PUMPKIN.defaultBlockState()));
        assertEquals(FarmingCrop.MUSHROOM, FarmingCrop.fromBlockState(Blocks.MUSHROOM_STEM.defaultBlockState()));
        assertEquals(FarmingCrop.WILD_ROSE, FarmingCrop.fromBlockState(Blocks.ROSE_BUSH.defaultBlockState()));
        assertNull(FarmingCrop.fromBlockState(Blocks.STONE.defaultBlockState()));

        BlockState sunflower = Blocks.SUNFLOWER.defaultBlockState();
        // The time is taken within a 24,000-tick day: 11,999 is still sunflower, 12,000 starts
        // moonflower, 24,000 wraps to 0 and 36,500 wraps to 12,500.
        assertEquals(FarmingCrop.SUNFLOWER, FarmingCrop.fromBlockState(sunflower, 11_999));
        assertEquals(FarmingCrop.MOONFLOWER, FarmingCrop.fromBlockState(sunflower, 12_000));
        assertEquals(FarmingCrop.SUNFLOWER, FarmingCrop.fromBlockState(sunflower, 24_000));
        assertEquals(FarmingCrop.MOONFLOWER, FarmingCrop.fromBlockState(sunflower, 36_500));
        // With no time given the same state is a SUNFLOWER.
        assertEquals(FarmingCrop.SUNFLOWER, FarmingCrop.fromBlockState(sunflower));
    }

    @Test
    void labelsFromTabChatAndIds() {
        // Labels match in several forms: item names, padded text, ids with underscores in either
        // case, aliases such as Seeds and rose, and a crop name inside a longer label such as
        // Enchanted Carrot.
        assertEquals(FarmingCrop.MELON, FarmingCrop.fromLabel("Melon Slice"));
        assertEquals(FarmingCrop.COCOA, FarmingCrop.fromLabel(" Cocoa Beans "));
        assertEquals(FarmingCrop.WHEAT, FarmingCrop.fromLabel("Seeds"));
        assertEquals(FarmingCrop.WILD_ROSE, FarmingCrop.fromLabel("WILD_ROSE"));
        assertEquals(FarmingCrop.WILD_ROSE, FarmingCrop.fromLabel("rose"));
        assertEquals(FarmingCrop.NETHER_WART, FarmingCrop.fromLabel("nether_wart"));
        assertEquals(FarmingCrop.CARROT, FarmingCrop.fromLabel("Enchanted Carrot"));
        assertNull(FarmingCrop.fromLabel("Diamond"));
        // Blank and unknown labels give null.
        assertNull(FarmingCrop.fromLabel(" "));
    }

    @Test
    void dropsTakeFortuneAndKeepOneCropForTheReplant() {
        // A negative fortune counts as none, leaving wheat at 1.0 collected, while carrot at 150
        // fortune collects 6.5.
        assertEquals(6.5, FarmingCrop.CARROT.cropsCollected(150));
        assertEquals(1.0, FarmingCrop.WHEAT.cropsCollected(-50));
        // Sowdust per block steps at each 100 fortune: 100 gives 1, 101 gives 2, and a negative
        // value gives 0.
        assertEquals(0.0, FarmingCrop.sowdustPerBlock(-5));
        assertEquals(1.0, FarmingCrop.sowdustPerBlock(100));
        assertEquals(2.0, FarmingCrop.sowdustPerBlock(101));
    }

    @Test
    void bothHalvesOfATallPlantCountOnceAndTheLevelTimeIsUsed() {
        Minecraft mc = Minecraft.getInstance();
        // Puts The Garden on the sidebar before any break is fed to the tracker.
        mc.level.getScoreboard().setSidebar("SKYBLOCK", List.of("The Garden"));
        BlockState lower = Blocks.SUNFLOWER.defaultBlockState();
        BlockState upper = lower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
        // The count is read first because the session may already hold breaks from other tests.
        FarmingSession session = FarmingTracker.session();
        long before = session.sessionBlocks();
        // The upper and lower halves of the same sunflower add one block between them, not two.
        FarmingTracker.onDestroyBlock(mc, OriaQoLClient.getConfig(), new BlockPos(0, 71, 0), upper);
        FarmingTracker.onDestroyBlock(mc, OriaQoLClient.getConfig(), new BlockPos(0, 70, 0), lower);
        assertEquals(before + 1, session.sessionBlocks());
        assertEquals(FarmingCrop.SUNFLOWER, session.crop());

        // 13,000 falls in the second half of the day, so the next break is a moonflower and the
        // session crop follows it.
        mc.level.setDayTime(13_000);
        FarmingTracker.onDestroyBlock(mc, OriaQoLClient.getConfig(), new BlockPos(1, 70, 0), lower);
        assertEquals(before + 2, session.sessionBlocks());
        assertEquals(FarmingCrop.MOONFLOWER, session.crop());
    }
}
