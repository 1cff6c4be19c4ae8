// Stand-in for Minecraft 1.7.10's PlayerConnection: a player's link to his NetworkManager.
package net.minecraft.server.v1_7_R4;

public class PlayerConnection {
    public final NetworkManager networkManager;

    public PlayerConnection(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }
}
