/**
 * Parse exception built from a message and cause, recording the tokenizer's current line and
 * column.
 */
final class TokenizerException extends ParseException
{

    TokenizerException(Tokenizer tokenizer, String s, Exception exception) {
        super(s, exception, tokenizer.line, tokenizer.column);
    }
}
