/**
 * A token of an XML document read by Tokenizer: a start tag (64), an end tag
 * (16), text (128) or the end of the document (8).
 */
public class Token
{
	private final int type;
	private final String text;

	public Token(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public final int getType() {
		return type;
	}

	/**
	 * The default null never equals a name, so skipTo passes over tokens that keep it.
	 */
	public String getName() {
		return null;
	}

	public final String getText() {
		return text;
	}
}
