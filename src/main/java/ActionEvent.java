/** A soft key press (key set) or a press on a Sprite (key null). */
public class ActionEvent
{
	private final Object source;
	private final ActionKey key;

	/**
	 * Only Screen (soft keys) and Sprite (presses) in this code build events.
	 */
	ActionEvent(Object source, ActionKey key) {
		this.source = source;
		this.key = key;
	}

	public Object getSource() {
		return source;
	}

	public ActionKey getKey() {
		return key;
	}
}
