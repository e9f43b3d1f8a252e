/*
 * Pulls characters one at a time from the reader, with one character of lookahead, and turns them
 * into tokens on demand. A stack of open tags checks that each end tag closes the innermost open
 * one. A self-closing tag yields its Tag now and its EndTag on the next call. Entities in text are
 * decoded and attributes are skipped. start must be called first, so that line counting begins at
 * 1.
 */
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Reads an XML document as a sequence of tokens: start tags, end tags and the
 * text between them. Processing instructions, comments and the doctype are
 * skipped.
 */
public final class Tokenizer
{
	int line;
	int column;

	private final Reader reader;
	private final Vector openTags = new Vector();
	/**
	 * -2 means no character is buffered, since -1 already means the end of input.
	 */
	private int peeked = -2;
	private Token pending;
	private Token current;
	private boolean ended;

	public Tokenizer(Reader reader) {
		this.reader = reader;
	}

	public final void start() {
		line = 1;
		column = 0;
	}

	public final String currentText() {
		return current == null ? null : current.getText();
	}

	/**
	 * namespace is not used. If the tag never comes, the loop runs into the end of input and
	 * throws.
	 */
	public final Token skipTo(int type, String namespace, String name) throws IOException {
		Token token;
		do {
			token = nextToken();
		} while (token.getType() != type || !name.equals(token.getName()));
		return token;
	}

	public final Token nextToken() throws IOException {
		if (pending != null) {
			current = pending;
			pending = null;
			return current;
		}
		int c = peek();
		if (c == -1) {
			// The end of input is valid once, with every tag closed; a further call after it
			// throws.
			if (ended || !openTags.isEmpty()) {
				throw new TokenizerException(this, "Unexpected end of input", null);
			}
			ended = true;
			current = new Token(8, null);
		} else if (c != '<') {
			current = new Token(128, readText());
		} else {
			read();
			c = read();
			if (c == '?' || c == '!') {
				skipMarkup(c);
				// Skipped markup yields the token that follows it.
				return nextToken();
			}
			current = c == '/' ? readEndTag() : readStartTag(c);
		}
		return current;
	}

	private Token readStartTag(int c) throws IOException {
		Tag tag = new Tag(readName(c));
		// Quoted attribute values are read past, so a '>' or '/' inside them does not end the tag.
		while ((c = read()) != '>') {
			if (c == '/') {
				expect('>');
				// <a/> is never pushed on openTags, so its EndTag needs no matching pop.
				pending = new EndTag(16, tag, null, tag.getName());
				return tag;
			} else if (c == '"' || c == '\'') {
				while (read() != c);
			}
		}
		openTags.addElement(tag);
		return tag;
	}

	private Token readEndTag() throws IOException {
		String name = readName(read());
		int c;
		while ((c = read()) != '>') {
			if (c > ' ') {
				throw new TokenizerException(this, "Malformed end tag </" + name + ">", null);
			}
		}
		Tag tag = openTags.isEmpty() ? null : (Tag) openTags.lastElement();
		if (tag == null || !tag.getName().equals(name)) {
			throw new TokenizerException(this, "Unexpected end tag </" + name + ">", null);
		}
		openTags.removeElementAt(openTags.size() - 1);
		return new EndTag(16, tag, null, name);
	}

	private String readName(int c) throws IOException {
		if (!isNameChar(c)) {
			throw new TokenizerException(this, "Missing tag name", null);
		}
		StringBuffer name = new StringBuffer().append((char) c);
		while (isNameChar(peek())) {
			name.append((char) read());
		}
		return name.toString();
	}

	private static boolean isNameChar(int c) {
		return c > ' ' && c != '>' && c != '/' && c != '=';
	}

	/** Skips <?...?>, <!--...--> and <!DOCTYPE ...> after their first two characters. */
	private void skipMarkup(int kind) throws IOException {
		if (kind == '!' && peek() == '-') {
			int dashes = 0;
			int c;
			// Ends at the first '>' that follows two or more dashes in a row, so "<!-- a->b -->"
			// runs to the final "-->".
			while ((c = read()) != '>' || dashes < 2) {
				dashes = c == '-' ? dashes + 1 : 0;
			}
			return;
		}
		int depth = 1;
		// Nested brackets are counted, so "<!DOCTYPE d [<!ENTITY e 'x'>]>" ends at its last '>'.
		while (depth > 0) {
			int c = read();
			if (c == '<') {
				depth++;
			} else if (c == '>') {
				depth--;
			}
		}
	}

	private String readText() throws IOException {
		StringBuffer text = new StringBuffer();
		int c;
		while ((c = peek()) != -1 && c != '<') {
			read();
			if (c == '&') {
				StringBuffer entity = new StringBuffer();
				// Everything up to ';' is the entity name; unknown ones such as "&nbsp;" are kept
				// as written.
				while ((c = read()) != ';') {
					entity.append((char) c);
				}
				text.append(decode(entity.toString()));
			} else {
				text.append((char) c);
			}
		}
		return text.toString();
	}

	private static String decode(String entity) {
		if (entity.equals("lt")) {
			return "<";
		} else if (entity.equals("gt")) {
			return ">";
		} else if (entity.equals("amp")) {
			return "&";
		} else if (entity.equals("quot")) {
			return "\"";
		} else if (entity.equals("apos")) {
			return "'";
		}
		return "&" + entity + ";";
	}

	private void expect(int expected) throws IOException {
		if (read() != expected) {
			throw new TokenizerException(this, "Expected '" + (char) expected + "'", null);
		}
	}

	private int peek() throws IOException {
		if (peeked == -2) {
			peeked = reader.read();
		}
		return peeked;
	}

	/** Reads one character; the end of input inside markup is an error. */
	private int read() throws IOException {
		int c = peek();
		peeked = -2;
		if (c == -1) {
			throw new TokenizerException(this, "Unexpected end of input", null);
		}
		// The column counts characters since the last newline; a newline moves to the next line at
		// column 0.
		if (c == '\n') {
			line++;
			column = 0;
		} else {
			column++;
		}
		return c;
	}
}
