/*
 * Holds a PNG file's bytes and edits its palette in place, decoding them into a Bitmap on demand.
 * load keeps the array, and locatePalette walks the chunks to find the PLTE data, its entry count
 * and its CRC offset. Color setters write RGB triples into the array and set dirty; getBitmap then
 * rewrites the chunk CRC, decodes a new Bitmap and recycles the previous one, so a Bitmap obtained
 * earlier must not be used after an edit.
 */
package elnofen.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteImage {

	//~ Instance fields ----------------------------------------------------------------------------

	private Bitmap bitmap;
	/**
	 * The caller's array itself, not a copy, so palette edits also change the bytes passed to
	 * load.
	 */
	private byte data[];

	// Location of the start of palette data
	private int paletteStart;

	// Location of the CRC-32 value at the end of the palette chunk
	private int crcOffset;

	private int colorCount;
	private boolean dirty;

	//~ Constructors -------------------------------------------------------------------------------

	public PaletteImage(InputStream fin) throws IOException {
		// Reads the stream to its end one byte at a time; the stream is closed even when load
		// throws.
		ByteArrayOutputStream baos = null;
		try {
			if(fin == null) {
				throw new IllegalArgumentException();
			}

			baos = new ByteArrayOutputStream();
			int aByte;
			while((aByte = fin.read()) != -1) {
				baos.write(aByte);
			}
			load(baos.toByteArray());
		} finally {
			if(baos != null) {
				baos.close();
			}
			if(fin != null) {
				fin.close();
			}
		}
	}

	//~ Methods ------------------------------------------------------------------------------------

	public void setColor(int index, int argb) {
		if((index < 0) || (index >= colorCount)) {
			throw new IllegalArgumentException();
		}

		// Entries are 3 bytes, red, green, blue, with alpha dropped, so entry 2 starts at
		// paletteStart + 6.
		int offset = paletteStart + (index * 3);
		data[offset] = (byte) ((argb >> 16)&0xff);
		data[offset + 1] = (byte) ((argb >> 8)&0xff);
		data[offset + 2] = (byte) ((argb)&0xff);

		dirty = true;
	}

	public int getColorCount() {
		return colorCount;
	}

	public void setPalette(int argbColors[]) {
		if(argbColors == null) {
			throw new NullPointerException();
		} else if(argbColors.length != colorCount) {
			throw new IllegalArgumentException();
		}

		int offset = paletteStart;
		for(int i = 0; i < argbColors.length; i++) {
			data[offset] = (byte) ((argbColors[i] >> 16)&0xff);
			data[offset + 1] = (byte) ((argbColors[i] >> 8)&0xff);
			data[offset + 2] = (byte) ((argbColors[i])&0xff);
			offset += 3;
		}

		dirty = true;
	}

	/**
	 * Changes only the first entry whose RGB equals farbe, ignoring alpha; with no match the image
	 * stays untouched and not dirty.
	 */
	public void replaceColor(int farbe, int nefarbe) {

		byte r = (byte) ((farbe >> 16)&0xff);
		byte g = (byte) ((farbe >> 8)&0xff);
		byte b = (byte) ((farbe)&0xff);

		int offset = paletteStart;
		for(int i = 0; i < colorCount; i++) {
			if((r == data[offset]) && (g == data[offset + 1]) && (b == data[offset + 2])) {
				data[offset] = (byte) ((nefarbe >> 16)&0xff);
				data[offset + 1] = (byte) ((nefarbe >> 8)&0xff);
				data[offset + 2] = (byte) ((nefarbe)&0xff);
				dirty = true;
				break;
			}
			offset += 3;
		}

	}

	public void load(byte inData[]) {
		if(inData == null) {
			throw new NullPointerException();
		}

		data = inData;
		locatePalette();
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private int readInt(int offset) {
		return ((data[offset]&0xFF) << 24)|((data[offset + 1]&0xFF) << 16)
			  |((data[offset + 2]&0xFF) << 8)|(data[offset + 3]&0xFF);
	}

	private void updateCrc() {
		// The CRC covers the 4-byte chunk type plus the palette data, hence the start 4 bytes
		// before paletteStart; the length field is left out.
		int crc = Crc32.checksum(data, paletteStart - 4, (colorCount * 3) + 4);
		data[crcOffset] = (byte) ((crc >> 24)&0xff);
		data[crcOffset + 1] = (byte) ((crc >> 16)&0xff);
		data[crcOffset + 2] = (byte) ((crc >> 8)&0xff);
		data[crcOffset + 3] = (byte) (crc&0xff);
	}

	public int getColor(int index) {
		if((index < 0) || (index >= colorCount)) {
			throw new IllegalArgumentException();
		}

		int offset = paletteStart + (index * 3);
		return ((data[offset]&0xff) << 16)|((data[offset + 1]&0xff) << 8)|(data[offset + 2]&0xff);
	}

	private void rebuildBitmap() {
		updateCrc();
		Bitmap old = bitmap;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if(old != null) {
			old.recycle();
		}
		dirty = false;
	}

	public Bitmap getBitmap() {
		if(dirty) {
			rebuildBitmap();
		}
		return bitmap;
	}

	private void locatePalette() {

		// Starts past the 8-byte PNG signature; without a PLTE chunk the walk runs off the array
		// end and throws.
		int position = 8;
		// 查找 PLTE 块
		while((data[position + 4] != 80)||(data[position+5]!=76)||(data[position+6]!=84)||(data[position+7]!=69)) {
			int chunkLength = readInt(position);

			// 跳过长度和类型字段
			position += 8;
			position += chunkLength;

			// 跳过CRC
			position += 4;
		}
		// Example: a PLTE length of 48 gives 16 colors, with the data 8 bytes past the length
		// field and the CRC right after those 48 bytes.
		int length = readInt(position);
		colorCount = length / 3;
		paletteStart = position + 8;
		crcOffset = paletteStart + length;
	}

}
