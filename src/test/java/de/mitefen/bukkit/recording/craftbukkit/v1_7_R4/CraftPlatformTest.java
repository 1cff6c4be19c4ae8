/*
 * Checks that Platforms.get returns a CraftPlatform once a CraftServer exists, and that start
 * fails with NOT_INITIALIZED before init. It also checks that init, called twice, leaves exactly
 * one ChannelInitializer in the pipeline of the server's first listening channel.
 */
package de.mitefen.bukkit.recording.craftbukkit.v1_7_R4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.mitefen.bukkit.recording.Platform;
import de.mitefen.bukkit.recording.Platforms;
import de.mitefen.bukkit.recording.Recording;

import java.io.ByteArrayOutputStream;

import net.minecraft.server.v1_7_R4.MinecraftServer;
import net.minecraft.util.io.netty.channel.ChannelHandler;
import net.minecraft.util.io.netty.channel.ChannelPipeline;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.junit.Test;

public class CraftPlatformTest {

	@Test
	public void picksCraftBukkitWhichRecordsOnlyOnceInitialized() {
		new CraftServer();
		Platform platform = Platforms.get();
		assertTrue(platform instanceof CraftPlatform);

		Recording recording = new Recording().of("Ann").to(new ByteArrayOutputStream());
		assertEquals(Platform.NOT_INITIALIZED,
				assertThrows(IllegalStateException.class, recording::start).getMessage());

		// The second init must not add a second initializer, which the count below proves.
		platform.init();
		platform.init();
		ChannelPipeline listener = CraftReflection
				.getListeners(MinecraftServer.getServer().getServerConnection()).get(0).channel().pipeline();
		int initializers = 0;
		for (ChannelHandler handler : listener.toMap().values()) {
			if (handler instanceof ChannelInitializer) {
				initializers++;
			}
		}
		assertEquals(1, initializers);
	}
}
