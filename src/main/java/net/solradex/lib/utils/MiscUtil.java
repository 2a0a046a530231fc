package net.solradex.lib.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class MiscUtil {

	/**
	 * Copies the whole stream; a read or write failure stops the copy silently, leaving what was
	 * written so far.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		// Copies in 1024-byte chunks. Neither stream is closed here; closing stays with the
		// caller.
		final int bufferSize = 1024;
		try {
			byte[] bytes = new byte[bufferSize];
			for (;;) {
				int count = is.read(bytes, 0, bufferSize);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
