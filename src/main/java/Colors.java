/** Borders that styles draw: {arc width, arc height, colour}. */
public class Colors
{
	public static int[] roundBorder(int arcW, int arcH) {
		return new int[] { arcW, arcH, 0 };
	}

	public static int[] roundBorderWithColor(int arcW, int arcH, int color) {
		return new int[] { arcW, arcH, color };
	}

	/**
	 * Zero arcs make Widget.paint's drawRoundRect a plain rectangle.
	 */
	public static int[] lineBorder(int color) {
		return new int[] { 0, 0, color };
	}
}
