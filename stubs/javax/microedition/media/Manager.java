/*
 * Stand-in for the half of MicroEmulator's javax.microedition.media.Manager
 * that it leaves out: there createPlayer(String) returns null. Ahead of the
 * microemulator jar on the class path, this class replaces that one: it opens
 * the locator with Connector and hands the stream, as audio/mpeg, to
 * MicroEmulator's SampledAudioPlayer (Java Sound; mp3spi decodes it). That
 * player closes itself when its clip stops; this one keeps the clip open on
 * stop(), so that start() resumes, as a phone's player does.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.sound.sampled.LineEvent;

import org.microemu.MIDletBridge;

public final class Manager
{
	public static Player createPlayer(String locator) throws IOException, MediaException {
		InputConnection c = (InputConnection) Connector.open(locator, Connector.READ);
		SampledAudioPlayer p = new SampledAudioPlayer() {
			private boolean paused;

			public void stop() throws MediaException {
				paused = true;
				super.stop();
			}

			public void update(LineEvent e) {
				if (paused && e.getType() == LineEvent.Type.STOP) {
					paused = false;
				} else {
					super.update(e);
				}
			}
		};
		try (InputStream in = c.openInputStream()) {
			if (!p.open(in, "audio/mpeg"))
				throw new MediaException("Cannot play " + locator);
		} finally {
			c.close();
		}
		MIDletBridge.addMediaPlayer(p);
		return p;
	}
}
