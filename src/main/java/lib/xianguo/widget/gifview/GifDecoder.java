package lib.xianguo.widget.gifview;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Decodes all frames of a GIF (87a or 89a) when it is made: the LZW image data, the global and
 * local colour tables, the transparent colour, each frame's disposal and delay. Every frame is kept
 * as a full-size bitmap, composed over the frames before it the way a viewer shows it. A file cut
 * short keeps the frames read up to the cut.
 */
public class GifDecoder {

	/** Delays under 20 ms (0 or 1 in the file) are played at 100 ms, as browsers do. */
	private static final int MIN_DELAY = 20;
	private static final int DEFAULT_DELAY = 100;

	/** The largest LZW code is 12 bits. */
	private static final int MAX_CODES = 4096;

	private final byte[] data;
	private int pos;

	private int width;
	private int height;
	private int[] globalColorTable;

	// From the graphic control extension; each applies to the next image only.
	private int disposal;
	private boolean transparency;
	private int transparentIndex;
	private int delay;

	// The canvas the frames are composed on, and what the previous frame asked for.
	private int[] canvas;
	private int[] savedCanvas;
	private int lastDisposal;
	private int lastX;
	private int lastY;
	private int lastWidth;
	private int lastHeight;

	private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private final ArrayList<Integer> delays = new ArrayList<Integer>();

	/** -1 before the first nextFrameDelay call. */
	private int currentIndex = -1;

	public GifDecoder(byte[] data) {
		this.data = data;
		read();
		canvas = null;
		savedCanvas = null;
	}

	public int getFrameCount() {
		return frames.size();
	}

	/**
	 * The frame nextFrameDelay last moved to (the first frame before any call); null when nothing
	 * could be decoded.
	 */
	public Bitmap getCurrentFrame() {
		if (frames.isEmpty()) {
			return null;
		}
		return frames.get(Math.max(currentIndex, 0));
	}

	/**
	 * Moves to the next frame, after the last back to the first, and returns how long that frame
	 * shows in milliseconds; 0 when there are no frames.
	 */
	public int nextFrameDelay() {
		if (frames.isEmpty()) {
			return 0;
		}
		currentIndex = (currentIndex + 1) % frames.size();
		return delays.get(currentIndex);
	}

	private void read() {
		if (data == null || data.length < 13 || data[0] != 'G' || data[1] != 'I'
				|| data[2] != 'F') {
			return;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte(); // background colour index; disposed areas become transparent instead
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			globalColorTable = readColorTable(2 << (packed & 7));
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		canvas = new int[width * height];
		while (pos < data.length) {
			int code = readByte();
			if (code == 0x21) {
				if (readByte() == 0xF9) {
					readGraphicControl();
				} else {
					// Application, comment and plain text extensions are not shown.
					skipBlocks();
				}
			} else if (code == 0x2C) {
				readImage();
			} else if (code != 0) {
				// 0x3B ends the file; any other byte means the rest is not GIF data.
				break;
			}
		}
	}

	private void readGraphicControl() {
		int size = readByte();
		int start = pos;
		int packed = readByte();
		disposal = (packed >> 2) & 7;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transparentIndex = readByte();
		pos = start + size;
		skipBlocks();
	}

	private void readImage() {
		int x = readShort();
		int y = readShort();
		int w = readShort();
		int h = readShort();
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		int[] colorTable = globalColorTable;
		if ((packed & 0x80) != 0) {
			colorTable = readColorTable(2 << (packed & 7));
		}
		int minCodeSize = readByte();
		byte[] indices = decodeLzw(readBlocks(), minCodeSize, w * h);

		// Undo what the previous frame asked to be undone before drawing this one.
		if (lastDisposal == 2) {
			for (int row = lastY; row < Math.min(lastY + lastHeight, height); row++) {
				for (int col = lastX; col < Math.min(lastX + lastWidth, width); col++) {
					canvas[row * width + col] = 0;
				}
			}
		} else if (lastDisposal == 3 && savedCanvas != null) {
			System.arraycopy(savedCanvas, 0, canvas, 0, canvas.length);
		}
		if (disposal == 3) {
			savedCanvas = canvas.clone();
		}

		for (int row = 0; row < h; row++) {
			int line = y + (interlaced ? interlacedRow(row, h) : row);
			if (line >= height) {
				continue;
			}
			for (int col = 0; col < w && x + col < width; col++) {
				int index = indices[row * w + col] & 0xff;
				if (transparency && index == transparentIndex) {
					continue;
				}
				canvas[line * width + x + col] = colorTable != null ? colorTable[index]
						: 0xff000000;
			}
		}
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay < MIN_DELAY ? DEFAULT_DELAY : delay);

		lastDisposal = disposal;
		lastX = x;
		lastY = y;
		lastWidth = w;
		lastHeight = h;
		disposal = 0;
		transparency = false;
		delay = 0;
	}

	/**
	 * The picture row of the row-th row stored in an interlaced image: every 8th row from 0, every
	 * 8th from 4, every 4th from 2, then every 2nd from 1.
	 */
	private static int interlacedRow(int row, int h) {
		int pass1 = (h + 7) / 8;
		if (row < pass1) {
			return row * 8;
		}
		row -= pass1;
		int pass2 = (h + 3) / 8;
		if (row < pass2) {
			return 4 + row * 8;
		}
		row -= pass2;
		int pass3 = (h + 1) / 4;
		if (row < pass3) {
			return 2 + row * 4;
		}
		row -= pass3;
		return 1 + row * 2;
	}

	/**
	 * Expands GIF LZW data into count colour indices. Indices the data falls short of stay 0.
	 */
	private static byte[] decodeLzw(byte[] lzw, int minCodeSize, int count) {
		byte[] pixels = new byte[count];
		if (minCodeSize < 1 || minCodeSize > 11) {
			return pixels;
		}
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int available = clear + 2;
		int old = -1;
		byte first = 0;
		int bits = 0;
		int datum = 0;
		int in = 0;
		int out = 0;
		while (out < count) {
			while (bits < codeSize) {
				if (in >= lzw.length) {
					return pixels;
				}
				datum |= (lzw[in++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & codeMask;
			datum >>>= codeSize;
			bits -= codeSize;

			if (code == clear) {
				codeSize = minCodeSize + 1;
				codeMask = (1 << codeSize) - 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			if (old == -1) {
				// The first code after a clear is a single index and adds no entry.
				first = suffix[code];
				pixels[out++] = first;
				old = code;
				continue;
			}
			int current = code;
			int top = 0;
			if (code >= available) {
				// A code not yet in the table is the previous string plus its own first index.
				stack[top++] = first;
				code = old;
			}
			while (code > end) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code];
			stack[top++] = first;
			if (available < MAX_CODES) {
				prefix[available] = (short) old;
				suffix[available] = first;
				available++;
				if ((available & codeMask) == 0 && available < MAX_CODES) {
					codeSize++;
					codeMask = (1 << codeSize) - 1;
				}
			}
			old = current;
			while (top > 0 && out < count) {
				pixels[out++] = stack[--top];
			}
		}
		return pixels;
	}

	private int[] readColorTable(int size) {
		// 256 entries whatever the size, so any index is in range; unused ones are transparent.
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/**
	 * Joins a run of data sub-blocks, up to the empty one that ends it.
	 */
	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			int length = Math.min(size, data.length - pos);
			out.write(data, pos, length);
			pos += length;
		}
		return out.toByteArray();
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	/**
	 * The next byte, or 0 past the end of the data.
	 */
	private int readByte() {
		return pos < data.length ? data[pos++] & 0xff : 0;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}
}
