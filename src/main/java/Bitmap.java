/*
 * Wraps an LCDUI Image from a resource or a stream and makes nearest-neighbour resized copies,
 * either as a new Bitmap or as a raw Image.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** An image that can be scaled. */
public class Bitmap
{
	final Image image;

	private Bitmap(Image image) {
		this.image = image;
	}

	public static Bitmap fromResource(String name) throws IOException {
		return new Bitmap(Image.createImage(name));
	}

	public static Bitmap fromStream(InputStream in) throws IOException {
		return new Bitmap(Image.createImage(in));
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public Bitmap scaledToWidth(int w) {
		// The height keeps the ratio: a 200x100 image at width 50 gets 100*50/200 = 25.
		return new Bitmap(scaled(w, getHeight() * w / getWidth()));
	}

	/** Nearest-neighbour copy of the image at w x h. */
	Image scaled(int w, int h) {
		int sw = getWidth();
		int sh = getHeight();
		int[] src = new int[sw * sh];
		image.getRGB(src, 0, sw, 0, 0, sw, sh);
		int[] dst = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Target pixel (x, y) reads source column x*sw/w and row y*sh/h.
				dst[y * w + x] = src[y * sh / h * sw + x * sw / w];
			}
		}
		// true keeps per-pixel alpha.
		return Image.createRGBImage(dst, w, h, true);
	}
}
