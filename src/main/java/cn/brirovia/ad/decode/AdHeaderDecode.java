/*
 * Parses a binary ad-configuration header into the SDK list supplied to the constructor and keeps
 * the flash time. decodeData reads big-endian fields in order: a version, a success flag, 16
 * reserved bytes, a flash time, a record count and 4-byte records of code, rate, simultaneous flag
 * and failover. Before each read, hasBytes checks that the bytes are there.
 */
package cn.brirovia.ad.decode;

import android.util.Log;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.content.SDKList;
import cn.brirovia.ad.util.MenueLog;

import java.util.ArrayList;

/**
 * 解析头文件
 * 
 */
public class AdHeaderDecode {

	public static final String TAG = "MenueAd";

	/** 解码是否成功 */
	private boolean success = false;

	/** welcome flash time */
	private int fulshTime = 10;

	/** sdk list */
	private ArrayList<SDKBean> sdkList;

	/** not use InvalidSDK */
	private ArrayList<Integer> invalidSDK;

	/**
	 * consturctor
	 * 
	 * @param sdkList
	 *            sdk list
	 * @param invalidSDK
	 *            not use InvalidSDK
	 */
	public AdHeaderDecode( ArrayList<SDKBean> sdkList, ArrayList<Integer> invalidSDK ) {
		this.sdkList = sdkList;
		this.invalidSDK = invalidSDK;
	}

	/**
	 * 解码数据
	 * 
	 * @param data
	 *            二进制数据
	 * @return 解码是否成功
	 */
	public boolean decodeData( byte[] data ) {

		int index = 0;

		// Only the 2-byte version and the flag byte are read first, so 3 bytes is the minimum to
		// go on.
		if ( data == null || !hasBytes( data, index, 3 ) ) {
			success = false;
			return success;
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

		// The list is cleared only once the flag is 1, so a failed flag leaves the caller's
		// previous entries in place.
		sdkList.clear();

		index ++;

		// 预留16字节
		index += 16;

		// After the flag and the 16 reserved bytes index is 19, so this needs at least 22 bytes:
		// flash time at 19–20 and the count at 21.
		if ( !hasBytes( data, index, 3 ) ) {
			success = false;
			return success;
		}

		// Flash Time
		fulshTime = (data[index] & 0xFF) << 8 | (data[index + 1] & 0xFF);
		MenueLog.i( "fulshTime:" + fulshTime );
		index += 2;

		// sdk个数
		int count = data[index] & 0xFF;
		MenueLog.i( "count:" + count );
		index++;

		// Each record is 4 bytes, so a count of 3 requires 12 bytes from index 22, which means an
		// array of at least 34 bytes.
		if ( !hasBytes( data, index, count * 4 ) ) {
			success = false;
			return success;
		}

		// 保存sdk配置
		for ( int i = 0; i < count; i++ ) {

			// SDK代码
			int sdkCode = data[index] & 0xFF;
			MenueLog.i( "sdkCode:" + sdkCode );
			index++;

			// sdk利率
			int sdkRate = data[index] & 0xFF;
			MenueLog.i( "sdkRate:" + sdkRate );
			index++;

			// 是否同时展示内部网络广告
			boolean simultaneous = (data[index] & 0xFF) == 1;
			if ( sdkCode == SDKList.HOUSE_AD || sdkCode == SDKList.APK_EXCHAGEN ) {
				simultaneous = false;
			}
			MenueLog.i( "simultaneous:" + simultaneous );
			index++;

			// 失败转接
			int failover = data[index] & 0xFF;
			MenueLog.i( "failover:" + failover );
			index++;

			// 检测sdk code 范围和是否计入无效sdk
			if ( sdkCode >= SDKList.MIN_SDK_CODE && sdkCode <= SDKList.MAX_SDK_DOCE && !invalidSDK.contains( sdkCode ) ) {
				// 封装
				SDKBean sdkBean = new SDKBean( sdkCode, sdkRate, simultaneous, failover );

				// 追加
				sdkList.add( sdkBean );
			} else {
				// Codes outside 1–10 or listed as invalid are dropped and logged, and the decode
				// still succeeds.
				Log.e( TAG, "MenueAD SDK invalid " + "sdkCode " + sdkCode );
			}

		}

		MenueLog.i( "--------Decode Header End-----------" );
		return success;
	}

	private static boolean hasBytes( byte[] data, int index, int length ) {
		return length >= 0 && index >= 0 && index <= data.length && length <= data.length - index;
	}

	/**
	 * @return the fulshTime
	 */
	public int getFulshTime() {
		return fulshTime;
	}

}
