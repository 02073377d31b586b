// Stand-in for the Youku cloud player's definitions (com.youku.cloud.player.VideoDefinition).
package com.youku.cloud.player;

public enum VideoDefinition {
    VIDEO_HD
}
