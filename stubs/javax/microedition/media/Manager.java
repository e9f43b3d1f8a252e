/*
 * Stand-in for the half of MicroEmulator's javax.microedition.media.Manager
 * that it leaves out: there createPlayer(String) returns null. Ahead of the
 * microemulator jar on the class path, this class replaces that one: it opens
 * the locator with Connector and hands the stream, as audio/mpeg, to
 * MicroEmulator's SampledAudioPlayer (Java Sound; mp3spi decodes it).
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

import org.microemu.MIDletBridge;

public final class Manager
{
	public static Player createPlayer(String locator) throws IOException, MediaException {
		InputConnection c = (InputConnection) Connector.open(locator, Connector.READ);
		SampledAudioPlayer p = new SampledAudioPlayer();
		try (InputStream in = c.openInputStream()) {
			if (!p.open(in, "audio/mpeg")) {
				throw new MediaException("Cannot play " + locator);
			}
		} finally {
			c.close();
		}
		MIDletBridge.addMediaPlayer(p);
		return p;
	}
}
