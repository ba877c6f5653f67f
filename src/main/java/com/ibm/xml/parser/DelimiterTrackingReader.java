/*
 * In-memory CharStream over a string with one character of lookahead in nextChar: getChar returns
 * that character and reads the next. Depending on the mode set by setChecking, it counts nesting
 * of parentheses or angle brackets while skipping quoted text, and getErrorKey turns unbalanced
 * nesting or a stray tag delimiter into an error key. Line, column and file queries go to the
 * linked next stream.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassthroughException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class DelimiterTrackingReader implements CharStream {
	/**
	 * Open minus close delimiters seen outside quotes; may go negative.
	 */
	int depth;
	/**
	 * The quote character currently open, or 0 when outside quotes.
	 */
	int quoteChar;
	int checkingMode;

	@Override
	public String getErrorKey() {
		String result;
		try {
			// Null means balanced with no tag seen; foundTag is tested first, so it wins over the
			// depth test.
			result = null;
			if (foundTag) {
				result = "V_PEREF9";
			} else if (depth != 0 && checkingMode == 5) {
				result = "V_PEREF7";
			} else if (depth != 0) {
				result = "V_PEREF9";
			}
		} catch (PassthroughException ex) {
			throw ex;
		}
		return result;
	}

	@Override
	public void setChecking(int pCheckingMode) {
		this.checkingMode = pCheckingMode;
	}

	@Override
	public int readNext() {
		// Peeks without consuming; -1 at the end of the string.
		return nextChar;
	}

	@Override
	public CharStream getNext() {
		return next;
	}

	@Override
	public void setNext(CharStream pNext) {
		next = pNext;
	}

	@Override
	public int getCharLocation() {
		int result;
		try {
			if (next == null) {
				result = -1;
			} else {
				result = next.getCharLocation();
			}
		} catch (PassthroughException ex) {
			throw ex;
		}
		return result;
	}

	@Override
	public int getLineNumber() {
		int result;
		try {
			if (next == null) {
				result = -1;
			} else {
				result = next.getLineNumber();
			}
		} catch (PassthroughException ex) {
			throw ex;
		}
		return result;
	}

	@Override
	public String getFileName() {
		String result;
		try {
			if (next == null) {
				result = "(null?)";
			} else {
				result = next.getFileName();
			}
		} catch (PassthroughException ex) {
			throw ex;
		}
		return result;
	}

	// Returns the current character and, depending on the checking mode, tracks
	// parenthesis or angle-bracket nesting and quoted sections.
	@Override
	public int getChar() throws IOException {
		int result;
		try {
			int c = nextChar;
			nextChar = readChar();
			// Modes 0 and 4 track nothing, modes 1 and 2 count angle brackets, and every other
			// mode counts parentheses and flags any '<' or '>' as a tag.
			if (checkingMode != 0 && checkingMode != 4) {
				if (checkingMode != 1
						&& checkingMode != 2) {
					// Inside quotes only the matching quote is noticed, e.g. for ("a)") the ')'
					// inside quotes is skipped, so depth ends at 0.
					if (quoteChar != 0) {
						if (quoteChar == c) {
							quoteChar = 0;
						}
					} else if (c == 40) {
						depth++;
					} else if (c == 41) {
						depth--;
					} else if (c == 62 || c == 60) {
						foundTag = true;
					} else if (c == 34 || c == 39) {
						quoteChar = c;
					}
				} else if (quoteChar != 0) {
					if (quoteChar == c) {
						quoteChar = 0;
					}
				} else if (c == 60) {
					depth++;
				} else if (c == 62) {
					depth--;
				} else if (c == 34 || c == 39) {
					quoteChar = c;
				}
			}
			result = c;
		} catch (PassthroughException ex) {
			throw ex;
		}
		return result;
	}

	@Override
	public void setEncoding(String encoding, boolean discardCurrentBuffer) throws UnsupportedEncodingException {
	}

	@Override
	public void close() throws IOException {
	}

	private int readChar() {
		int result;
		try {
			// -1 marks both a null source and the end of input.
			if (this.source == null || position >= this.source.length()) {
				result = -1;
			} else {
				result = (int) source.charAt(position++);
			}
		} catch (PassthroughException ex) {
			throw ex;
		}
		return result;
	}

	DelimiterTrackingReader(String pString) {
		checkingMode = 0;
		foundTag = false;
		source = pString;
		// Primes the lookahead so the first getChar returns the first character.
		nextChar = readChar();
	}

	private String source;
	private int position;
	boolean foundTag;
	int nextChar;
	CharStream next;
}
