// Stand-in for Glowstone's RespawnMessage: the client's world is made anew, as after death.
package net.glowstone.net.message.play.game;

import com.flowpowered.networking.Message;

public final class RespawnMessage implements Message {
    public final int dimension, difficulty, mode;
    public final String levelType;

    public RespawnMessage(int dimension, int difficulty, int mode, String levelType) {
        this.dimension = dimension;
        this.difficulty = difficulty;
        this.mode = mode;
        this.levelType = levelType;
    }
}
