/*
 * Parses the binary ad reply into an ExchangeAd, with multi-byte numbers read big-endian. It
 * returns false for a reply that is too short, not flagged valid, of an unknown type, or whose
 * length fields run past the end of the array. Callers call decode and then getAd, which stays
 * null after a failed decode.
 */
package fm.menue.apk.exchange;

import java.io.UnsupportedEncodingException;

final class ApkExchangeDecoder{

	private ExchangeAd ad;
	
	final boolean decode(byte[] data){
		// Cleared first so a failed decode never leaves the previous ad in place.
		ad = null;
		// Needs at least the header read below: byte 2 as the validity flag, byte 19 as the type,
		// bytes 20-23 as the ad id and bytes 24-27 as the image length.
		if (data == null || data.length < 28) {
			return false;
		}
		boolean valid = false;
		if ((data[2] & 0xFF) == 0x01) {
			// a valid response
			valid = true;
		}

		if (!valid) {
			return false;
		}

		int type = (data[19] & 0xFF);
		int id = ((data[20] & 0xFF) << 24) | ((data[21] & 0xFF) << 16) | ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
		if (type == 1) {
			int imageLength = ((data[24] & 0xFF) << 24) | ((data[25] & 0xFF) << 16) | ((data[26] & 0xFF) << 8) | (data[27] & 0xFF);
			// A negative length, which comes from a set top bit, is rejected, and the bound keeps
			// two bytes after the image for the next length field; for example, a 40-byte reply
			// allows at most 10 image bytes.
			if (imageLength < 0 || imageLength > data.length - 28 - 2) {
				return false;
			}
			byte[] imageData = new byte[imageLength];
			System.arraycopy(data, 28, imageData, 0, imageLength);
			int nextOffset = 28 + imageLength;
			int textLength = ((data[nextOffset] & 0xFF) << 8) | (data[nextOffset + 1] & 0xFF);
			nextOffset += 2;
			// Also leaves room for the two-byte URL length; with 40 bytes and a 5-byte image,
			// nextOffset is 35 here and the text may be at most 3 bytes.
			if (textLength > data.length - nextOffset - 2) {
				return false;
			}
			byte[] textBytes = new byte[textLength];
			System.arraycopy(data, nextOffset, textBytes, 0, textLength);
			String text = null;
			try {
				text = new String(textBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			nextOffset += textLength;
			int urlLength = ((data[nextOffset] & 0xFF) << 8) | (data[nextOffset + 1] & 0xFF);
			nextOffset += 2;
			if (urlLength > data.length - nextOffset) {
				return false;
			}
			byte[] urlBytes = new byte[urlLength];
			System.arraycopy(data, nextOffset, urlBytes, 0, urlLength);
			// The URL bytes are decoded with the platform default charset, unlike the UTF-8 text.
			String url = new String(urlBytes);
			ad = new ExchangeAd(type, id, imageData, text, url);
		} else if (type == 2) {
			int imageLength = ((data[24] & 0xFF) << 24) | ((data[25] & 0xFF) << 16) | ((data[26] & 0xFF) << 8) | (data[27] & 0xFF);
			if (imageLength < 0 || imageLength > data.length - 28 - 2) {
				return false;
			}
			byte[] imageData = new byte[imageLength];
			System.arraycopy(data, 28, imageData, 0, imageLength);
			int nextOffset = 28 + imageLength;
			int urlLength = ((data[nextOffset] & 0xFF) << 8) | (data[nextOffset + 1] & 0xFF);
			nextOffset += 2;
			if (urlLength > data.length - nextOffset) {
				return false;
			}
			byte[] urlBytes = new byte[urlLength];
			System.arraycopy(data, nextOffset, urlBytes, 0, urlLength);
			String url = new String(urlBytes);
			ad = new ExchangeAd(type, id, imageData, null, url);

		} else {
			return false;
		}
		return true;
	}
	
	public final ExchangeAd getAd(){
		return ad;
	}
}
