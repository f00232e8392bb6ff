/*
 * Computes a table-driven CRC-32 over buf[pos] to buf[pos+len-1], the checksum a PNG chunk stores.
 * The 256-entry table is built on first use, and the running value starts at all ones and is
 * inverted at the end.
 */
package elnofen.io;

final class Crc32 {

	//~ Static fields/initializers -----------------------------------------------------------------

	private static int crcTable[] = null;

	//~ Methods ------------------------------------------------------------------------------------

	static int checksum(byte buf[], int pos, int len) {
		return ~compute(buf, pos, len);
	}

	private static void initTable() {
		crcTable = new int[256];
		for(int n = 0; n < 256; n++) {
			int c = n;
			for(int k = 0; k < 8; k++) {
				if ((c&1) == 1) {
					c = 0xedb88320^(c >>> 1);
				} else {
					c >>>= 1;
				}
			}
			crcTable[n] = c;
		}
	}

	private static int compute(byte buf[], int initial, int len) {
		if(crcTable == null) {
			initTable();
		}
		int c = -1;
		for(int n = initial; n < len + initial; n++) {
			c = crcTable[(c ^ buf[n])&0xff]^(c >>> 8);
		}

		return c;
	}

}
