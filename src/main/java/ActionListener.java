/**
 * Receives soft-key presses from Screen and presses from a Sprite.
 */
public interface ActionListener
{
	void onAction(ActionEvent evt);
}
