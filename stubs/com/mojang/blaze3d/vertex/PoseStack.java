// Stand-in for Minecraft's pose stack. Nothing here pushes or transforms, so the last pose is always the identity and vertices keep the coordinates they are given.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final Pose pose = new Pose();

    public Pose last() {
        return pose;
    }

    public static final class Pose {
        private Pose() {}
    }
}
