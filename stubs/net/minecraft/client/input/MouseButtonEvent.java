// Stand-in for Minecraft's mouse button event, in GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
