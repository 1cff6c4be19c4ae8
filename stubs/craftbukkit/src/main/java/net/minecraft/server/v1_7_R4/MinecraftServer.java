// Stand-in for Minecraft 1.7.10's server: the one of this JVM, with its network listener.
package net.minecraft.server.v1_7_R4;

public class MinecraftServer {
    private static MinecraftServer server;
    private final ServerConnection serverConnection = new ServerConnection();

    public MinecraftServer() {
        server = this;
    }

    public static MinecraftServer getServer() {
        return server;
    }

    public ServerConnection getServerConnection() {
        return serverConnection;
    }
}
