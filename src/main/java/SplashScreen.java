import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The splash that startMainApp shows while it waits: it paints the app's name
 * and, after two seconds, ends the wait.
 */
final class SplashScreen extends Canvas implements Runnable
{
	private final MP3Player midlet;

	SplashScreen(MP3Player midlet) {
		this.midlet = midlet;
		// The wait starts on construction, not when the screen is shown.
		new Thread(this).start();
	}

	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		// Reached after two seconds or sooner if interrupted; set from this thread.
		midlet.idle = false;
	}

	protected void paint(Graphics g) {
		g.setColor(0xff9900);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.drawString("Ganesh Bhajan", getWidth() / 2, getHeight() / 2,
				Graphics.HCENTER | Graphics.BASELINE);
	}
}
