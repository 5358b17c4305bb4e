/*
 * Loads a localized string file and keeps only the requested language. The file holds a key list,
 * then for each language a name, one value per key and an extra list. lookup does a linear search
 * by key and returns the "NO_STRING_FOUND" sentinel on a miss. The static buffers are shared by
 * every read and cap a single string at 1536 chars; a longer one throws, and load returns null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class StringTable {
	private int stringCount;
	private int[] keyIds = null;
	private int[] keyLengths = null;
	private int languageCount;
	private String[] languageNames;
	private Vector values;
	private Vector extras;
	private Vector keyList;
	/**
	 * Stays -1 until a load succeeds.
	 */
	public static int currentLanguage = -1;
	private static char[] charBuffer = new char[1536];
	private static byte[] byteBuffer = new byte[1536];
	private static byte[] doubleByteBuffer = new byte[3072];
	
	public final int getLanguageCount() {
		return this.languageCount;
	}
	
	public static StringTable load(String filePath, int language) {
		StringTable table = new StringTable();

		try {
			DataInputStream dataInputStream = new DataInputStream(AssetLoader.open(filePath));
			table.read(dataInputStream, language);
			dataInputStream.close();
			StringTable.currentLanguage = language;
		} catch (Exception e) {
			// Any failure produces null rather than a partly filled table.
			table = null;
		}

		return table;
	}

	/**
	 * The table holds one language, fixed when it was loaded.
	 */
	public final String lookup(int unused, String key) {
		try {
			for (int i = 0; i < this.keyList.size(); ++i) {
				// keyList and values share indices, and the first matching key wins.
				if (((String) this.keyList.elementAt(i)).compareTo(key) == 0)
					return (String) this.values.elementAt(i);
			}

			// If the requested language was not in the file, values is null. elementAt then
			// throws, and the catch returns the sentinel.
			return "NO_STRING_FOUND";
		} catch (Exception e) {
			return "NO_STRING_FOUND";
		}
	}

	private void read(DataInputStream dataInputStream, int language) throws IOException {
		this.stringCount = dataInputStream.readInt();
		this.keyIds = new int[this.stringCount];
		this.keyList = new Vector();
		this.keyLengths = new int[this.stringCount];

		for (int i = 0; i < this.stringCount; i++) {
			this.keyIds[i] = dataInputStream.readInt();
			this.keyList.addElement(readLatin(dataInputStream));
			this.keyLengths[i] = dataInputStream.readInt();
		}

		this.languageCount = dataInputStream.readInt();
		this.languageNames = new String[this.languageCount];
		this.values = null;
		this.extras = null;

		for (int lang = 0; lang < this.languageCount; lang++) {
			this.languageNames[lang] = readUtf16Latin(dataInputStream);
			if (language == lang) {
				this.values = new Vector();
			}

			for (int j = 0; j < this.stringCount; j++) {
				if (language == lang) {
					this.values.addElement(readChars(dataInputStream));
				} else {
					// Values from other languages are skipped as UTF-16: 5 chars means 10 bytes.
					dataInputStream.skipBytes(dataInputStream.readInt() << 1);
				}
			}

			int extraStringCount = dataInputStream.readInt();
			if (language == lang) {
				this.extras = new Vector();
			}

			for (int i = 0; i < extraStringCount; i++) {
				if (language == lang) {
					this.extras.addElement(readLatin(dataInputStream));
				} else {
					// Extras use one byte per char, so the skip equals the count.
					dataInputStream.skipBytes(dataInputStream.readInt());
				}
			}
		}

	}

	private static String readLatin(DataInputStream stream)
			throws IOException {
		int length = stream.readInt();
		stream.readFully(byteBuffer, 0, length);
		return new String(byteBuffer, 0, length);
	}

	private static String readUtf16Latin(DataInputStream stream)
			throws IOException {
		int length = stream.readInt();
		stream.readFully(doubleByteBuffer, 0, length << 1);

		for (int i = 0; i < length; i++) {
			// Keeps the second (low) byte of each big-endian pair, so only chars up to 255
			// survive.
			byteBuffer[i] = doubleByteBuffer[(i << 1) + 1];
		}

		return new String(byteBuffer, 0, length);
	}

	private static String readChars(DataInputStream stream) throws IOException {
		int length = stream.readInt();

		for (int i = 0; i < length; i++) {
			short code = stream.readShort();
			if (code == 13) {
				code = stream.readShort();
				if (code == 10) {
					charBuffer[i] = '\u00ff';
					--length;
				} else {
					// A CR without a following LF keeps both chars, and i skips past the second
					// unit it already read.
					charBuffer[i] = (char) Game.fontNormal.decodeChar((short) 13);
					charBuffer[i + 1] = (char) Game.fontNormal.decodeChar(code);
					++i;
				}
			} else {
				charBuffer[i] = (char) Game.fontNormal.decodeChar(code);
			}
		}

		return new String(charBuffer, 0, length);
	}

}
