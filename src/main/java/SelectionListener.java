/** Told when a widget gains (border) or loses (plain) the focus. */
public interface SelectionListener
{
	/**
	 * Called from Sprite.select on each focus change, once per listener added.
	 */
	void applyBorderStyle(Widget w);

	void applyPlainStyle(Widget w);
}
