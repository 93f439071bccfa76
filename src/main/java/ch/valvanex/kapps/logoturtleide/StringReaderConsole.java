/*
 * Acts as the Logo machine's console for a script held in a String: input comes from a reader over
 * that text, and all output goes to System.out. setup(String) must be called before reading,
 * because the constructor marks input as exhausted and run() would then execute nothing. run()
 * joins physical lines into statements, runs each one, and keeps the first error for
 * getRuntimeErrorMessage().
 */
package ch.valvanex.kapps.logoturtleide;

import ch.valvanex.kapps.logoturtleide.virtuoso.logo.LanguageException;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.LogoList;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.Machine;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.Tokenizer;
import ch.valvanex.kapps.logoturtleide.virtuoso.logo.app.CliNoPromptConsole;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class StringReaderConsole extends CliNoPromptConsole {

	private String runtimeErrorMessage;
	
	private BufferedReader bufferedReader;
	private StringReader stringReader;

	private boolean endOfString;

	public StringReaderConsole() {
		endOfString = true;
	}
	
	@Override
	protected void setup() {
	}

	public void setup(String inString) {
		stringReader = new StringReader(inString);
		// The buffer holds the whole script. Math.max keeps its size at least 1, because
		// BufferedReader rejects a zero size, so an empty script still works.
		bufferedReader = new BufferedReader(stringReader, Math.max(1, inString.length()));
		endOfString = false;
	}

	@Override
	public synchronized boolean eof() {
		return endOfString;
	}

	@Override
	public synchronized String getLine() {
		try {
			String line = bufferedReader.readLine();
			// The end is flagged only after a read returns null, so eof() stays false until one
			// null line has been seen, and callers must handle that null.
			if (line == null) {
				endOfString = true;
			}
			return line;
		} catch (IOException ioe) {
			putLine("I/O error reading from console!");
			return "";
		}
	}

	/**
	 * Prompt character isn't handled here.
	 * 
	 * @param pc
	 *            prompt character (ignored)
	 */
	@Override
	public synchronized String promptGetLine(char pc) {
		return getLine();
	}
	
	/**
	 * Gets read chars from the reader.
	 * 
	 * @param chars
	 *            buffer to store input
	 * @return number of characters put into the array
	 */
	@Override
	public synchronized int getAvailable(final char[] chars) throws LanguageException {
		try {
			int i = 0;
			while (bufferedReader.ready() && i < chars.length) {
				chars[i++] = (char) bufferedReader.read();
			}
			return i;
		} catch (IOException ioe) {
			throw new LanguageException(ioe.toString());
		}
	}

	@Override
	public synchronized void put(char c) {
		System.out.print(c);
		System.out.flush();
	}

	@Override
	public synchronized void put(String s) {
		System.out.print(s);
		System.out.flush();
	}

	@Override
	public synchronized void put(char[] chars, int n) {
		System.out.print(new String(chars, 0, n));
		System.out.flush();
	}

	@Override
	public synchronized void putLine(String s) {
		System.out.println(s);
	}

	@Override
	public synchronized char getChar() {
		try {
			return (char) bufferedReader.read();
		} catch (IOException ioe) {
			putLine("I/O error reading from console!");
			return '\0';
		}
	}

	@Override
	public synchronized boolean charAvail() {
		try {
			return bufferedReader.ready();
		} catch (IOException ioe) {
			putLine("I/O error reading from console!");
			return false;
		}
	}
	
	@Override
	public synchronized void createEditor(String label) throws LanguageException {
		throw new LanguageException("Editor not available");
	}

	@Override
	public void run() {
		Tokenizer tok = new Tokenizer(_mach.getTokenizerCommentFlags());
		boolean done = false;
		runtimeErrorMessage = null;
		
		// Each LanguageException from tokenizing or running is printed and recorded if it is the
		// first, then the loop resumes with the next line. Reaching the end of input leaves
		// through the break.
		do {
			try {
				while (!done && !eof()) {
					LogoList toks = null;
					LanguageException excep = null;
					StringBuffer line = new StringBuffer();
					char promptChar = '?';

					// Lines are gathered into one statement. An empty line yields an empty list,
					// which is skipped. A trailing '~' becomes a space and the next line is
					// appended, so 'fd 10 ~' followed by 'rt 90' tokenizes as 'fd 10  rt 90'.
					while (toks == null && !eof()) {
						String ln = promptGetLine(promptChar);
						if (ln == null) {
							done = true;
							// If input ends while a continuation is still pending, the saved
							// tokenizer error is raised.
							if (excep != null) {
								throw excep;
							}
							continue;
						}
						try {
							line.append(ln);
							if (line.length() == 0) {
								toks = new LogoList();
								continue;
							} else if (line.charAt(line.length() - 1) == '~') {
								// continued line
								line.setCharAt(line.length() - 1, ' ');
								promptChar = '~';
								continue;
							}
							toks = tok.tokenize(line.toString());
						} catch (LanguageException exc) {
							// if an exception occurs during tokenization, we
							// shall again prompt for more lines, unless the
							// error doesn't ask for a continuation.
							excep = exc;
							// A continuation character of '|', '\' or '~' marks an unfinished
							// construct, so a line separator is appended and another line is read.
							// Any other error is rethrown.
							promptChar = exc.getContChar();
							if (promptChar != '|'
									&& promptChar != '\\'
									&& promptChar != '~') {
								throw exc;
							}
							line.append(Machine.LINE_SEPARATOR);
						}
					}

					if (toks != null && toks.length() > 0) {
						_mach.spawnMainThread(toks);
						// Waiting here runs each statement to completion before the next line is
						// read. The first error of the run is kept.
						_mach.waitForAllTerminated();

						if (runtimeErrorMessage == null)
							runtimeErrorMessage = _mach.getRuntimeErrorMessage();
					}
				}
				break;
			} catch (LanguageException exc) {
				// Every error is printed, but only the first one of the run is kept.
				if (runtimeErrorMessage == null)
					runtimeErrorMessage = exc.generateMessage();
				putLine(exc.generateMessage());
			}
		} while (true);
	}
	
	public String getRuntimeErrorMessage() {
		return runtimeErrorMessage;
	}
}
