// Stand-in for Minecraft's scoreboard entry: the score holder's name and its score.
package net.minecraft.world.scores;

public record PlayerScoreEntry(String owner, int value) {}
