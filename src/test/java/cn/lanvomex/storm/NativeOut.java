package cn.lanvomex.storm;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** What the native stand-in prints, read back by tests; it still reaches the real stdout too. */
public class NativeOut {
	/**
	 * Taken once at class load, so repeated start() calls still echo to the real stdout instead of
	 * to each other.
	 */
	private static final PrintStream REAL = System.out;
	private static ByteArrayOutputStream seen = new ByteArrayOutputStream();

	public static void start() {
		// text() returns only what was printed since the last start().
		seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				seen.write(b);
				REAL.write(b);
			}
		}, true));
	}

	public static String text() {
		System.out.flush();
		return seen.toString();
	}
}
