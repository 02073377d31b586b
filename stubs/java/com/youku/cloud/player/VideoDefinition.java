// Stand-in for the Youku cloud player's definitions (com.youku.cloud.player.VideoDefinition).
package com.youku.cloud.player;

public enum VideoDefinition {
    VIDEO_STANDARD, VIDEO_HD, VIDEO_HD2, VIDEO_HD3
}
