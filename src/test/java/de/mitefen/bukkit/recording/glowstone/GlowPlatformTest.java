/*
 * Checks that Platforms.get returns a GlowPlatform once a GlowServer exists, and that start fails
 * with NOT_INITIALIZED before init. After init, the session registry's map must be a
 * SessionMapHook, and a second init must leave that same map object in place.
 */
package de.mitefen.bukkit.recording.glowstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.mitefen.bukkit.recording.Platform;
import de.mitefen.bukkit.recording.Platforms;
import de.mitefen.bukkit.recording.Recording;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import net.glowstone.GlowServer;
import net.glowstone.net.GlowSession;

import org.junit.Test;

public class GlowPlatformTest {

	@Test
	public void picksGlowstoneWhichRecordsOnlyOnceInitialized() {
		GlowServer server = new GlowServer();
		Platform platform = Platforms.get();
		assertTrue(platform instanceof GlowPlatform);

		Recording recording = new Recording().of("Ann").to(new ByteArrayOutputStream());
		assertEquals(Platform.NOT_INITIALIZED,
				assertThrows(IllegalStateException.class, recording::start).getMessage());

		platform.init();
		Map<GlowSession, Boolean> sessions = GlowReflection.getSessions(server.getSessionRegistry());
		assertTrue(sessions instanceof SessionMapHook);
		platform.init();
		// assertSame rather than assertEquals, so a second wrapping of the map would be caught.
		assertSame(sessions, GlowReflection.getSessions(server.getSessionRegistry()));
	}
}
