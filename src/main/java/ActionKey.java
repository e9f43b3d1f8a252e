/** A soft key: its label; keys are told apart with ==. */
public class ActionKey
{
	/**
	 * Drawn as the soft key's text in a bottom corner of the screen.
	 */
	final String label;

	public ActionKey(String label) {
		this.label = label;
	}
}
