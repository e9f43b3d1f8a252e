/*
 * Reads a classpath resource whole into a string, one char per byte, and answers theme lookups by
 * scanning its lines.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/** A text resource of "theme.key=value" lines. */
public class ResourceBundle
{
	private final String text;

	private ResourceBundle(String text) {
		this.text = text;
	}

	public static ResourceBundle open(String name) throws IOException {
		InputStream in = ResourceBundle.class.getResourceAsStream(name);
		if (in == null) {
			// A missing resource becomes an IOException carrying its name.
			throw new IOException(name);
		}
		StringBuffer b = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			b.append((char) c);
		}
		in.close();
		return new ResourceBundle(b.toString());
	}

	/** The keys and values of the lines that start with name + ".". */
	public Hashtable getTheme(String name) {
		Hashtable t = new Hashtable();
		String p = name + ".";
		int i = 0;
		while (i < text.length()) {
			int e = text.indexOf('\n', i);
			if (e < 0) {
				e = text.length();
			}
			// trim also drops a CR before the LF.
			String line = text.substring(i, e).trim();
			int q = line.indexOf('=');
			// q > 0 drops lines that have no '=' or start with one; for theme red,
			// "red.fgColor=ff0000" stores fgColor as ff0000.
			if (line.startsWith(p) && q > 0) {
				t.put(line.substring(p.length(), q), line.substring(q + 1));
			}
			i = e + 1;
		}
		return t;
	}
}
