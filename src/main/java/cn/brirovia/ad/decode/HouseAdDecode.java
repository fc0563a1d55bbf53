/*
 * Parses one binary house ad into an IconTextAd or a BannerAd, which getMenueAd then returns. The
 * layout is big-endian: a 2-byte version, a success flag, 16 reserved bytes, a 1-byte type and a
 * 4-byte ID, then, per type, a run of length-prefixed fields, each checked with hasBytes before it
 * is copied. A failed check goes through invalidData, which logs and clears success. menueAd is
 * assigned only on a full decode, so after a failure it still holds whatever an earlier call left,
 * or null.
 */
package cn.brirovia.ad.decode;

import cn.brirovia.ad.content.BannerAd;
import cn.brirovia.ad.content.IconTextAd;
import cn.brirovia.ad.content.MenueAd;
import cn.brirovia.ad.util.MenueLog;

import java.io.UnsupportedEncodingException;

/**
 * 解析House广告
 * 
 * 
 */
public class HouseAdDecode {

	/** 解码是否成功 */
	boolean success = false;

	/** MenueAd */
	private MenueAd menueAd;

	/**
	 * 解码数据
	 * 
	 * @param data
	 *            二进制数据
	 * @return 解码是否成功
	 */
	public boolean decodeData( byte[] data ) {
		MenueLog.i( "Decoding House Ad" );
		int index = 0;

		if ( data == null || !hasBytes( data, index, 3 ) ) {
			return invalidData();
		}

		// 版本
		int version = (data[index] & 0xFF) << 8 | (data[index + 1] & 0xFF);
		MenueLog.i( "version:" + version );
		index += 2;

		// 是否成功
		success = (data[index] & 0xFF) == 1;

		MenueLog.i( "success:" + success );
		if ( !success ) {
			return success;
		}

		index++;

		// 预留16字节
		index += 16;

		// Index is 19 here, and the type byte and 4-byte ID need bytes 19–23, so data must be at
		// least 24 bytes long.
		if ( !hasBytes( data, index, 5 ) ) {
			return invalidData();
		}

		// 广告类型
		int adType = data[index] & 0xFF;
		MenueLog.i( "adType:" + adType );
		index++;

		// 广告ID
		int adID = (data[index] & 0xFF) << 24 | (data[index + 1] & 0xFF) << 16 | (data[index + 2] & 0xFF) << 8 | (data[index + 3] & 0xFF);
		// The ID is a signed int, so a first byte of 0x80 or more makes it negative.
		MenueLog.i( "adID:" + adID );
		index += 4;

		// 1: 图标文字广告
		if ( adType == 1 ) {
			if ( !hasBytes( data, index, 4 ) ) {
				return invalidData();
			}
			// 图标数据长度
			int iconLength = (data[index] & 0xFF) << 24 | (data[index + 1] & 0xFF) << 16 | (data[index + 2] & 0xFF) << 8 | (data[index + 3] & 0xFF);
			index += 4;

			// A 4-byte length with its top bit set reads as negative, for example 0xFFFFFFFF is
			// -1, and hasBytes rejects it before new byte[] could throw.
			if ( !hasBytes( data, index, iconLength ) ) {
				return invalidData();
			}
			// 图标
			byte[] icon = new byte[iconLength];
			System.arraycopy( data, index, icon, 0, iconLength );
			index += iconLength;

			if ( !hasBytes( data, index, 2 ) ) {
				return invalidData();
			}
			// 文字长度
			int textLength = (data[index] & 0xFF) << 8 | (data[index + 1] & 0xFF);
			index += 2;

			if ( !hasBytes( data, index, textLength ) ) {
				return invalidData();
			}
			// 文字
			byte[] textBytes = new byte[textLength];
			System.arraycopy( data, index, textBytes, 0, textLength );
			// text stays null if the UTF-8 charset is reported unsupported, and the ad is still
			// built with it.
			String text = null;
			try {
				text = new String( textBytes, "UTF-8" );
			} catch ( UnsupportedEncodingException e ) {
				e.printStackTrace();
			}
			index += textLength;

			if ( !hasBytes( data, index, 2 ) ) {
				return invalidData();
			}
			// 链接长度
			int hrefLength = (data[index] & 0xFF) << 8 | (data[index + 1] & 0xFF);
			index += 2;

			if ( !hasBytes( data, index, hrefLength ) ) {
				return invalidData();
			}
			// 链接
			byte[] href = new byte[hrefLength];
			System.arraycopy( data, index, href, 0, hrefLength );
			// Link and package bytes are decoded with the platform default charset, unlike the
			// text, which is read as UTF-8.
			String hrefStr = new String( href );
			index += hrefLength;

			if ( !hasBytes( data, index, 2 ) ) {
				return invalidData();
			}
			// 包名长度
			int pkgLength = (data[index] & 0xFF) << 8 | (data[index + 1] & 0xFF);
			index += 2;

			if ( !hasBytes( data, index, pkgLength ) ) {
				return invalidData();
			}
			// 包名
			byte[] pkg = new byte[pkgLength];
			System.arraycopy( data, index, pkg, 0, pkgLength );
			String pkgStr = new String( pkg );
			// Any bytes after the package name are ignored.
			index += pkgLength;

			// 保存
			menueAd = new IconTextAd( adID, icon, text, hrefStr, pkgStr );

		} else if ( adType == 2 ) {
			// 2: Banner图片广告

			if ( !hasBytes( data, index, 4 ) ) {
				return invalidData();
			}
			// Banner长度
			int bannerLength = (data[index] & 0xFF) << 24 | (data[index + 1] & 0xFF) << 16 | (data[index + 2] & 0xFF) << 8 | (data[index + 3] & 0xFF);
			index += 4;

			if ( !hasBytes( data, index, bannerLength ) ) {
				return invalidData();
			}
			// Banner
			byte[] banner = new byte[bannerLength];
			System.arraycopy( data, index, banner, 0, bannerLength );
			index += bannerLength;

			if ( !hasBytes( data, index, 2 ) ) {
				return invalidData();
			}
			// 链接长度
			int hrefLength = (data[index] & 0xFF) << 8 | (data[index + 1] & 0xFF);
			index += 2;

			if ( !hasBytes( data, index, hrefLength ) ) {
				return invalidData();
			}
			// 链接
			byte[] href = new byte[hrefLength];
			System.arraycopy( data, index, href, 0, hrefLength );
			String hrefStr = new String( href );
			index += hrefLength;

			if ( !hasBytes( data, index, 2 ) ) {
				return invalidData();
			}
			// 包名长度
			int pkgLength = (data[index] & 0xFF) << 8 | (data[index + 1] & 0xFF);
			index += 2;

			if ( !hasBytes( data, index, pkgLength ) ) {
				return invalidData();
			}
			// 包名
			byte[] pkg = new byte[pkgLength];
			System.arraycopy( data, index, pkg, 0, pkgLength );
			String pkgStr = new String( pkg );
			index += pkgLength;

			// 保存
			menueAd = new BannerAd( adID, banner, hrefStr, pkgStr );

		} else {
			// success was already set true from the flag, so an unknown type must clear it here;
			// menueAd is left untouched.
			MenueLog.e( "Failed Ad Type:" + adType );
			success = false;
		}

		return success;
	}

	/**
	 * Comparing length with data.length - index instead of index + length avoids int overflow; for
	 * example index 24, length 10 and 30 bytes gives 10 > 6, so the result is false.
	 */
	private static boolean hasBytes( byte[] data, int index, int length ) {
		return length >= 0 && index >= 0 && index <= data.length && length <= data.length - index;
	}

	private boolean invalidData() {
		MenueLog.e( "Invalid Ad Data" );
		success = false;
		return success;
	}

	/**
	 * @return the menueAd
	 */
	public MenueAd getMenueAd() {
		return menueAd;
	}

}
