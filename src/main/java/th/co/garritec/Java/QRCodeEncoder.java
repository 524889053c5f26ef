/*
 * Encodes a string with ZXing as a barcode in the format the caller names, then renders it into an
 * ARGB bitmap with set modules black and the rest white. The constructor resolves the format name.
 * encodeAsBitmap encodes and copies pixels afresh on each call.
 */
package th.co.garritec.Java;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a square black-on-white barcode bitmap of the given size.
 */
public class QRCodeEncoder {

	private String contents;
	private BarcodeFormat format;
	private int dimension;

	/**
	 * Only text content is supported; bundle and type are accepted for the call form and unused.
	 */
	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
		this.contents = data;
		// valueOf throws IllegalArgumentException for a name that is not a BarcodeFormat constant;
		// "QR_CODE" is a valid name.
		this.format = BarcodeFormat.valueOf(format);
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// The bitmap is sized from the returned matrix rather than from dimension.
		BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Pixels are stored row by row: (x, y) lands at y * width + x, so (2, 1) in a 100-wide
			// matrix is index 102.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
