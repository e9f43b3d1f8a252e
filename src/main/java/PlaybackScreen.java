/*
 * Drives the static player and volume held in SongScreen from a plain canvas. FIRE stops or starts
 * the player, UP and DOWN step the volume, and each key press recomputes state and repaints. A
 * MediaException replaces state with its message. initialize must run before the screen is shown,
 * so that Back is attached and routed to commandAction, which returns to the song list.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.media.MediaException;

/**
 * The now-playing screen: the song's title, whether SongScreen.player plays
 * or is paused, and the volume. Fire pauses and resumes, up and down change
 * the volume, Back returns to the song list.
 */
final class PlaybackScreen extends Canvas implements CommandListener
{
	private final List songList;
	private final MP3Player midlet;
	private final Command backCommand = new Command("Back", Command.BACK, 1);
	private boolean paused;
	String state = "";

	PlaybackScreen(List songList, MP3Player midlet) {
		this.songList = songList;
		this.midlet = midlet;
	}

	final void initialize() {
		// The screen assumes playback is running when it is set up.
		paused = false;
		addCommand(backCommand);
		setCommandListener(this);
	}

	final void updateControls() {
		state = paused ? "Paused" : "Playing";
	}

	final void refresh() {
		repaint();
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		// Rows are the font height plus 4 apart: the title is on row 1, and the state and volume
		// are on rows 3 and 4.
		int line = g.getFont().getHeight() + 4;
		g.drawString(String.valueOf(getTitle()), 4, line, Graphics.LEFT | Graphics.TOP);
		g.drawString(state, 4, 3 * line, Graphics.LEFT | Graphics.TOP);
		g.drawString("Volume: " + SongScreen.volume, 4, 4 * line, Graphics.LEFT | Graphics.TOP);
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		try {
			if (action == FIRE && paused) {
				SongScreen.player.start();
				paused = false;
			} else if (action == FIRE) {
				SongScreen.player.stop();
				paused = true;
			} else if (action == UP || action == DOWN) {
				// Steps of 10 are clamped to 0..100: from 95, UP gives 100 and DOWN gives 85.
				SongScreen.volume = Math.max(0, Math.min(100, SongScreen.volume + (action == UP ? 10 : -10)));
				if (SongScreen.volumeControl != null) {
					SongScreen.volumeControl.setLevel(SongScreen.volume);
				}
			}
			updateControls();
		} catch (MediaException e) {
			state = e.getMessage();
		}
		refresh();
	}

	public void commandAction(Command c, Displayable d) {
		Display.getDisplay(midlet).setCurrent(songList);
	}
}
