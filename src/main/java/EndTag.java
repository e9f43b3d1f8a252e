/**
 * Token holding an element's name and text data; a null data argument becomes an empty string, and
 * the tag is stored here rather than passed to super.
 */
public class EndTag extends Token
{	String data;
	String name;
	
    public EndTag(int type, Tag tag, String data, String name) {
        super(type, null);
        this.tag = tag;
        this.data = data != null ? data : "";
        this.name = name;
    }

    public final String getName() {
        return name;
    }
	
	public final String getData()
	{
		return data;
	}
    public String toString()
    {
        return "EndTag </" + name + ">";
    }
    Tag tag;
}
