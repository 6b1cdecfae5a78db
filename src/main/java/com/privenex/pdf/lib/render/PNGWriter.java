/*
 * Encodes a raster into a PNG stream on a caller-supplied DataOutputStream. writePNG writes the
 * signature, a header chunk, an optional palette and transparency chunk, the image data and an end
 * chunk, in that order; writePNGHeader writes only the leading part. Each chunk is buffered in
 * Chunk, which updates its CRC as bytes arrive, then written out with its length and type.
 * Uncompressed rows are wrapped in stored deflate blocks.
 */
package com.privenex.pdf.lib.render;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CRC32;

public class PNGWriter {
	/**
	 * bitDepth is bits per sample and comps is samples per pixel; together with width they fix the
	 * row size used in writeIDAT.
	 */
	int indexComps, width, height, bitDepth, comps;
	
	private final class Chunk
	{
		CRC32 crcEngine;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		int type;
		
		private void updateCRC(int value)
		{
			crcEngine.update((value >> 24) & 0xFF);
			crcEngine.update((value >> 16) & 0xFF);
			crcEngine.update((value >> 8) & 0xFF);
			crcEngine.update((value) & 0xFF);		
		}
		
		public void write(byte[] buf, int pos, int len) throws IOException, OutOfMemoryError
		{
			dos.write(buf, pos, len);
			crcEngine.update(buf, pos, len);
		}
		
		public void writeByte(int a) throws IOException, OutOfMemoryError
		{
			dos.writeByte(a);
			crcEngine.update(a);
		}
				
		public void writeInt(int a) throws IOException, OutOfMemoryError
		{
			dos.writeInt(a);
			updateCRC(a);
		}
				
		/**
		 * The length counts only the buffered data, while the CRC covers both type and data
		 * because the constructor seeded it with the type.
		 */
		public void writeOut(DataOutputStream output) throws IOException, OutOfMemoryError
		{
			dos.flush();
			output.writeInt(bos.size());
			output.writeInt(type);
			bos.writeTo(output);
			
			int value = (int)crcEngine.getValue();
			output.writeInt(value);
		}
		
		public Chunk(int type, int length)
		{
			crcEngine = new CRC32();
			
			if(length > 0)
				bos = new ByteArrayOutputStream(length);
			else
				bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			this.type = type;
			updateCRC(this.type);
		}
	}
	
	public PNGWriter(int w, int h, int bitDepth, int comps)
	{
		this.width = w;
		this.height = h;
		this.bitDepth = bitDepth;
		this.comps = comps;
	}
	
	private void writeIEND(DataOutputStream output) throws IOException, OutOfMemoryError {
		final int chunkType = 0x49454E44;
		Chunk chunk = new Chunk(chunkType,0);
		chunk.writeOut(output);
	}

	/**
	 * With did set, image already holds a zlib stream of length bytes and is copied as is;
	 * chunkLen then only presizes the buffer.
	 */
	private void writeIDAT(DataOutputStream output, byte[] image, int length, boolean did) throws IOException, OutOfMemoryError
	{
		final int chunkType = 0x49444154;
		int chunkLen = length;
		if (did)
			chunkLen += 12;
		else
			chunkLen = 0;
		Chunk chunk = new Chunk(chunkType, chunkLen);
				
		if (!did)
		{
			// Raw scanlines wrapped in a zlib stream of stored (uncompressed) deflate blocks
			final int MAX_BLOCK = 32000;			
			Adler32 adler = new Adler32();
			int f, compLevel = 1;
			byte[] buf = null;
			int scanSize, lineSize, blockNum;
			int k, cur, bl;

			// The zlib header 0x7801 = 30721 = 31 × 991, which passes the header check.
			chunk.writeByte(0x78);
			chunk.writeByte(compLevel);
			// Example: width 100, comps 3 and bitDepth 8 give scanSize 300, lineSize 301 with the
			// filter byte, and 32000/301 = 106 rows per block, within a stored block's 65535-byte
			// limit.
			scanSize = (width*comps*bitDepth+7)/8;
			lineSize = scanSize+1;
			blockNum = Math.min(height, MAX_BLOCK/lineSize);
			buf = new byte[blockNum*lineSize];
			cur = 0;
			bl = 0;
			
			for (k = 0; k < height; k++) {
				if (cur == 0) 
				{
					// stored block header: final flag, LEN and NLEN
					f = 0;
					bl = blockNum*lineSize;
					// For height 250 the blocks hold 106, 106 and 38 rows; the last starts at k =
					// 212, and 212 + 38 = 250 sets the final flag.
					if (k+blockNum == height)
						f = 1;
					chunk.writeByte(f);
					// LEN and NLEN go out low byte first, and NLEN is the ones' complement of LEN.
					f = (byte)bl;
					chunk.writeByte(f);
					f = (byte)(bl>>8);	
					chunk.writeByte(f);
					f = (byte)~bl;	
					chunk.writeByte(f);
					f = (byte)((~bl)>>8);	
					chunk.writeByte(f);
				}
				// each scanline starts with filter type 0
				buf[cur*lineSize]=0;
				// image must hold height × scanSize bytes, with rows packed end to end.
				System.arraycopy(image, k*scanSize, buf, cur*lineSize+1, scanSize);

				if (++cur==blockNum) 
				{
					// Adler-32 covers the uncompressed rows including their filter bytes, but not
					// the block headers.
					adler.update(buf, 0, bl);
					chunk.write(buf, 0, bl);
					cur = 0;
					blockNum = Math.min(height-k-1, MAX_BLOCK/lineSize);
				}
			}
			// The Adler-32 trailer goes out big-endian and, through writeInt, into the chunk CRC
			// as well.
			f = (int)adler.getValue();
			chunk.writeInt(f);
		}
		else
		{
			chunk.write(image, 0, length);
		}
		
		chunk.writeOut(output);
	}

	private void writeIHDR(DataOutputStream output, byte[] palette) throws IOException, OutOfMemoryError {
		final int chunkType = 0x49484452;
		Chunk chunk = new Chunk(chunkType,0);
		
		chunk.writeInt(width);
		chunk.writeInt(height);
		chunk.writeByte(bitDepth);
		
		// Colour type is 3 (indexed), 0 (grayscale) or 2 (RGB); this condition must match the one
		// writePNG uses to add a palette chunk.
		if (bitDepth == 1 || (comps == 1 && palette != null)) 
			chunk.writeByte(3);
		else if (comps == 1 && palette == null) 
			chunk.writeByte(0);
		else 
			chunk.writeByte(2);
		
		chunk.writeByte(0);
		chunk.writeByte(0);	
		chunk.writeByte(0);
		
		chunk.writeOut(output);
	}

	private void writePalette(DataOutputStream output, byte[] palette, boolean imageMask) throws IOException, OutOfMemoryError
	{
		final int chunkType = 0x504c5445;
		Chunk chunk = new Chunk(chunkType,0);
		
		int i;
		// A 1-bit image gets two entries, palette[0..2] and palette[3..5] (black if absent);
		// imageMask swaps which one is index 0, and with no palette the default is white then
		// black, reversed for masks.
		if (bitDepth == 1) 
		{
			if (!imageMask) 
			{
				if (palette != null) 
				{
					chunk.writeByte(palette[0]);
					chunk.writeByte(palette[1]);
					chunk.writeByte(palette[2]);

					if (palette.length == 6) 
					{
						chunk.writeByte(palette[3]);
						chunk.writeByte(palette[4]);
						chunk.writeByte(palette[5]);
					}
					else 
					{
						chunk.writeByte(0);
						chunk.writeByte(0);
						chunk.writeByte(0);
					}
				} 
				else 
				{
					chunk.writeByte(255);
					chunk.writeByte(255);
					chunk.writeByte(255);
					
					chunk.writeByte(0);
					chunk.writeByte(0);
					chunk.writeByte(0);
				}
			} 
			else 
			{
				if (palette != null) {
					if (palette.length == 6) 
					{
						chunk.writeByte(palette[3]);
						chunk.writeByte(palette[4]);
						chunk.writeByte(palette[5]);
					} 
					else 
					{
						chunk.writeByte(0);
						chunk.writeByte(0);
						chunk.writeByte(0);
					}
					chunk.writeByte(palette[0]);
					chunk.writeByte(palette[1]);
					chunk.writeByte(palette[2]);
				} 
				else 
				{
					chunk.writeByte(0);
					chunk.writeByte(0);
					chunk.writeByte(0);
					
					chunk.writeByte(255);
					chunk.writeByte(255);
					chunk.writeByte(255);
				}
			}
		} 
		else 
		{
			// Other depths copy palette unchanged; writePNG reaches this branch only with a
			// non-null palette.
			for(i=0;i<palette.length;i++)
				chunk.writeByte(palette[i]);
		}
		
		chunk.writeOut(output);
	}
	
	private void writeTransparency(DataOutputStream output, byte[] palette, byte[] trns,  boolean imageMask) throws IOException, OutOfMemoryError
	{
		final int chunkType = 0x74524e53;
		Chunk chunk = new Chunk(chunkType,0);
		
		// These are alpha values per palette index, making index 1 transparent, or index 0 for
		// masks.
		if (bitDepth == 1) 
		{
			if (!imageMask) 
			{
				chunk.writeByte(255);
				chunk.writeByte(0);
			} 
			else 
			{
				chunk.writeByte(0);
				chunk.writeByte(255);
			}
		} 
		else 
		{
			// Three components take one colour key as three 16-bit samples, each with high byte 0
			// and low byte from palette[0..2].
			if (comps == 3) 
			{
				chunk.writeByte(0);
				chunk.writeByte(palette[0]);
				chunk.writeByte(0);
				chunk.writeByte(palette[1]);
				chunk.writeByte(0);
				chunk.writeByte(palette[2]);
			} 
			else 
			{
				// A null trns leaves the chunk empty.
				if (trns != null)
					chunk.write(trns, 0, trns.length);
			}
		}
		chunk.writeOut(output);
	}
	
	public void writePNGHeader(DataOutputStream output, byte[] palette, byte[] trns, boolean transparent, boolean imageMask) throws IOException, OutOfMemoryError
	{
		writeSignature(output);
		writeIHDR(output, palette);
		if (bitDepth == 1 || (comps == 1 && palette != null))
		{
			writePalette(output, palette, imageMask);
		}

		if (transparent)
		{
			writeTransparency(output, palette, trns, imageMask);
		}
	}
	
	public void writePNG(DataOutputStream output, byte[] image, int len, boolean did, byte[] palette, byte[] trns, boolean transparent, boolean imageMask) throws IOException, OutOfMemoryError
	{
		writeSignature(output);
		writeIHDR(output, palette);
		if (bitDepth == 1 || (comps == 1 && palette != null))
		{
			writePalette(output, palette, imageMask);
		}

		if (transparent)
		{
			writeTransparency(output, palette, trns, imageMask);
		}
		
		writeIDAT(output, image, len, did);
		writeIEND(output);
	}
	
	private void writeSignature(DataOutputStream output) throws IOException, OutOfMemoryError
	{
		output.writeByte(0x89);
		output.writeByte('P');
		output.writeByte('N');
		output.writeByte('G');
		output.writeByte('\r');
		output.writeByte('\n');
		output.writeByte(0x1a);
		output.writeByte('\n');
	}
};
