/*
 * An IOException whose message adds the position and, if one is given, the cause's message.
 */
import java.io.IOException;

public class ParseException extends IOException
{
	public ParseException(String message, Exception cause, int line, int column) {
		super(message + " at line " + line + ", column " + column
				+ (cause != null ? ": " + cause.getMessage() : ""));
	}
}
