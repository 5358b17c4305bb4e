/*
 * Wraps a MIDP RecordStore whose data lives in record 1. Read mode opens an existing store without
 * creating it and exposes record 1 as a DataInputStream. Write mode buffers output in a
 * ByteArrayOutputStream behind a DataOutputStream. close then stores the bytes as record 1, so
 * written data is kept only after close.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStorage {
	private RecordStore recordStore = null;
	private OutputStream outputStream;
	private DataInputStream inputStream;
	private DataOutputStream dataOutput;
	private String storeName;

	public final DataOutputStream getDataOutput() {
		return this.dataOutput;
	}

	public final DataInputStream getDataInput() {
		return this.inputStream;
	}

	private SaveStorage(OutputStream outputStream, String storeName) {
		this.storeName = storeName;
		if (outputStream != null) {
			this.outputStream = outputStream;
			this.dataOutput = new DataOutputStream(outputStream);
		} else {
			try {
				// Passing false means a missing store is not created. The exception is caught and
				// the input stays null.
				this.recordStore = RecordStore.openRecordStore(this.storeName, false);
				// If opening or reading fails the input stays null, so getDataInput returns null.
				this.recordStore.enumerateRecords(null, null, true);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(this.recordStore.getRecord(1));
				this.inputStream = new DataInputStream(byteStream);
			} catch (Exception e) {
			}

		}
	}

	public final void close() {
		try {
			if (this.inputStream != null) {
				this.inputStream.close();
				this.inputStream = null;
			}

			try {
				if (this.recordStore != null) {
					this.recordStore.closeRecordStore();
				}
			} catch (Exception e) {
			}

			if (this.dataOutput != null) {
				RecordStore recordStore = null;
				try {
					// The cast holds because only openForWrite passes a non-null stream, and that
					// stream is a ByteArrayOutputStream.
					byte[] data = ((ByteArrayOutputStream) this.outputStream).toByteArray();
					// An existing record 1 is overwritten. In a store with no records, addRecord
					// creates the first record, which receives id 1.
					if ((recordStore = RecordStore.openRecordStore(this.storeName, true)).getNumRecords() != 0) {
						recordStore.setRecord(1, data, 0, data.length);
					} else {
						recordStore.addRecord(data, 0, data.length);
					}

					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
					// When a record store error occurs, the store is only closed and the buffered
					// data is dropped.
					try {
						if (recordStore != null) {
							recordStore.closeRecordStore();
						}
					} catch (Exception e2) {
					}
				}

				// The output stream is closed whether or not the write succeeded.
				this.dataOutput.close();
				this.dataOutput = null;
			}
		} catch (IOException e) {
		}

	}

	public static SaveStorage openForRead(String storeName) {
		return new SaveStorage(null, storeName);
	}

	public static SaveStorage openForWrite(String storeName) {
		return new SaveStorage(new ByteArrayOutputStream(), storeName);
	}
}
