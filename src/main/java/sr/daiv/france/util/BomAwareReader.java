package sr.daiv.france.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Use this reader to automatically handle Unicode Byte Order Marks
 */
public class BomAwareReader extends Reader {
	PushbackInputStream pushback;
	InputStreamReader reader = null;
	String defaultCharset;

	/**
	 * Construct a new BomAwareReader
	 * 
	 * @param stream
	 *            An input stream
	 * @param defaultCharset
	 *            The charset to use if there is no BOM
	 */
	public BomAwareReader(InputStream stream, String defaultCharset) {
		// The pushback buffer holds 4 bytes, enough to return a whole BOM-sized read that matched
		// nothing.
		this.pushback = new PushbackInputStream(stream, 4);
		this.defaultCharset = defaultCharset;
	}

	/**
	 * Initialize the stream by reading the BOM if possible.
	 * 
	 * @throws IOException
	 */
	protected void initReader() throws IOException {
		// Runs only once; the first read or close fixes the charset.
		if (this.reader != null)
			return;

		String initCharset = this.defaultCharset;
		int bytesRead;
		int byteCount;

		// read the BOM
		byte[] bom = new byte[4];
		// read may return fewer than 4 bytes, or -1 at end of stream; at -1 byteCount is negative
		// and nothing is pushed back.
		bytesRead = this.pushback.read(bom, 0, bom.length);
		byteCount = bytesRead;

		if (bom[0] == (byte) 0x00 && bom[1] == (byte) 0x00
				&& bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
			// UTF-32BE
			initCharset = "UTF-32BE";
			byteCount = byteCount - 4;
		} else if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE
				&& bom[2] == (byte) 0x00 && bom[3] == (byte) 0x00) {
			// UTF-32LE
			initCharset = "UTF-32LE";
			byteCount = byteCount - 4;
		} else if (bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB
				&& bom[2] == (byte) 0xBF) {
			// UTF-8
			initCharset = "UTF-8";
			// With 4 bytes read, byteCount becomes 1, so bom[3] is pushed back as the first byte
			// of content.
			byteCount = byteCount - 3;
		} else if (bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
			// UTF-16BE
			initCharset = "UTF-16BE";
			byteCount = byteCount - 2;
		} else if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
			// UTF-16LE
			initCharset = "UTF-16LE";
			byteCount = byteCount - 2;
		}

		// push back any remaining bytes
		if (byteCount > 0)
			this.pushback.unread(bom, bytesRead - byteCount, byteCount);

		// A null default charset falls back to the platform default.
		if (initCharset == null)
			this.reader = new InputStreamReader(this.pushback);
		else
			this.reader = new InputStreamReader(this.pushback, initCharset);
	}

	@Override
	public void close() throws IOException {
		// close also initializes, so reader is never null when it is closed.
		initReader();
		this.reader.close();
	}

	@Override
	public int read(char cbuf[], int off, int len) throws IOException {
		initReader();
		return this.reader.read(cbuf, off, len);
	}
}
