// Stand-in for Minecraft 1.7.10's NetworkStatistics, which the packet encoder holds.
package net.minecraft.server.v1_7_R4;

public class NetworkStatistics {
}
