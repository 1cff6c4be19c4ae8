package de.mitefen.bukkit.recording;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * A recording as a replay viewer reads it: the zip's entries, the frames of recording.tmcpr and
 * metaData.json.
 */
public final class Replay {
	public final List<String> entries = new ArrayList<String>();
	public final List<byte[]> frames = new ArrayList<byte[]>();
	public JSONObject metaData;

	public Replay(byte[] zip) throws Exception {
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			entries.add(entry.getName());
			if (entry.getName().equals("metaData.json")) {
				metaData = (JSONObject) new JSONParser().parse(new InputStreamReader(in, "UTF-8"));
				continue;
			}
			DataInputStream data = new DataInputStream(in);
			for (int time = 0;;) {
				int frameTime;
				try {
					frameTime = data.readInt();
				} catch (EOFException end) {
					break;
				}
				assertTrue("frames in time order", frameTime >= time);
				time = frameTime;
				byte[] frame = new byte[data.readInt()];
				data.readFully(frame);
				frames.add(frame);
			}
		}
	}

	/**
	 * The packet ids, each the first byte of a packet: all ids used here are below 0x80.
	 */
	public static List<Integer> ids(List<byte[]> packets) {
		List<Integer> ids = new ArrayList<Integer>();
		for (byte[] packet : packets) {
			ids.add((int) packet[0]);
		}
		return ids;
	}
}
