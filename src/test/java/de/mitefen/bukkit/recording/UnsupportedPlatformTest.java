/*
 * Checks Recording against a Bukkit server that no platform supports, and checks the argument and
 * state errors that need no platform. @BeforeClass installs a minimal Server named "Other" that
 * has no plugin manager or scheduler. Because Bukkit.setServer refuses a second server, this class
 * relies on no other server having been set in the same JVM.
 */
package de.mitefen.bukkit.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.junit.BeforeClass;
import org.junit.Test;

public class UnsupportedPlatformTest {

	@BeforeClass
	public static void startAnotherServer() {
		Bukkit.setServer(new Server() {
			@Override
			public String getName() {
				return "Other";
			}

			@Override
			public String getVersion() {
				return "1.0";
			}

			@Override
			public String getServerName() {
				return "Unknown Server";
			}

			@Override
			public PluginManager getPluginManager() {
				return null;
			}

			@Override
			public BukkitScheduler getScheduler() {
				return null;
			}
		});
	}

	@Test
	public void anotherServerHasNoPlatform() {
		Recording recording = new Recording().of("Ann").to(new ByteArrayOutputStream());
		// The recording is complete, so the failure can come only from there being no platform for
		// this server.
		assertThrows(UnsupportedOperationException.class, recording::start);
	}

	@Test
	public void recordingNeedsATargetADestinationAndAStart() {
		// Each missing setting fails start with a message that names the call to add.
		assertEquals("No target set. Call .of(Object) missing.", assertThrows(IllegalStateException.class,
				new Recording().to(new ByteArrayOutputStream())::start).getMessage());
		assertEquals("No destination set. Call .to(OutputStream) missing.",
				assertThrows(IllegalStateException.class, new Recording().of("Ann")::start).getMessage());
		// A null Player fails at once in of, not later at start.
		assertThrows(IllegalArgumentException.class, () -> new Recording().of((Player) null));
		// finish on a recording that was never started is refused.
		assertEquals("Not recording.",
				assertThrows(IllegalStateException.class, new Recording()::finish).getMessage());
	}
}
