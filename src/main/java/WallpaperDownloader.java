/*
 * Replaces storageFolder + contentId + ".jpg" with the file that downloadFileFor fetches from
 * lastResponse. It then decodes the file and shows it on a new scrollable Screen, whose Back and
 * Save soft keys go to the midlet. On an IOException, the message goes on loadingLabel instead,
 * and the connection is closed on every path.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Downloads the wallpaper whose link postRequest left in lastResponse into
 * the storage folder, then shows it with the Back and Save keys.
 */
final class WallpaperDownloader implements Runnable
{
	private final MP3Player midlet;
	private final int contentId;

	WallpaperDownloader(MP3Player midlet, int contentId) {
		this.midlet = midlet;
		this.contentId = contentId;
	}

	public void run() {
		FileConnection file = null;
		try {
			file = (FileConnection) Connector.open(midlet.storageFolder + contentId + ".jpg");
			if (file.exists()) {
				file.delete();
			}
			file.create();
			// On failure the partial file is removed and the current screen stays.
			if (!MP3Player.downloadFileFor(midlet, midlet.lastResponse, file)) {
				file.delete();
				return;
			}
			InputStream in = file.openInputStream();
			Bitmap picture;
			try {
				picture = Bitmap.fromStream(in);
			} finally {
				in.close();
			}

			Screen screen = new Screen("");
			int width = screen.getScreenWidth();
			int height = screen.getScreenHeight();
			screen.setBackground(new Background(width, height));
			Sprite sprite = new Sprite(picture);
			// Disabled, the picture takes neither the focus nor touches, so the arrow keys scroll
			// the view.
			sprite.setEnabled(false);
			// A picture wider than the screen starts at 0 rather than at a negative offset, and is
			// reached by scrolling.
			sprite.setX(Math.max(0, (width - picture.getWidth()) / 2));
			sprite.setY(Math.max(0, (height - picture.getHeight()) / 2));
			screen.add(sprite);
			screen.setScrollableX(true);
			screen.setScrollableY(true);
			screen.addSoftKey(MP3Player.getListBackKey(midlet), 0);
			screen.addSoftKey(MP3Player.getSaveKey(midlet), 1);
			screen.addSoftKeyListener(midlet);
			midlet.currentScreen = screen;
			screen.show();
		} catch (IOException e) {
			midlet.loadingLabel.setText("Error: " + e.getMessage());
			midlet.currentScreen.repaint();
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
