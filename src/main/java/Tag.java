/**
 * The start-tag token; its attributes are read past.
 */
public class Tag extends Token
{
	private final String name;

	public Tag(String name) {
		// 64 is the start-tag type; no text is kept.
		super(64, null);
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public String toString() {
		return "Tag <" + name + ">";
	}
}
