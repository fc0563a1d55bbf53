/*
 * Base class for the ad bridges. A factory picks the bridge for an SDKBean's code. Each bridge
 * builds its SDK's view in getAdView, reports clicks, loads and failures through adListener, and
 * uses a timer plus the timeOut and isDied flags so that only the SDK result or the timeout
 * reaches the caller, not both. destroy and stop set timeOut to silence later callbacks, and
 * destroy also drops the listener.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.content.SDKList;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Timer;

abstract class MenueAdBridge {

	SDKBean sdkBean;
	/**
	 * Set by stop and destroy; callbacks that see it true report nothing.
	 */
	boolean timeOut = false;
	MenueAdBridgeListener adListener;
	Timer timer;
	/**
	 * Set once the SDK, or a bridge's own task, has answered, so timeOut no longer reports
	 * failure.
	 */
	boolean isDied = false;
	
	public MenueAdBridge(SDKBean sdkBean) {
		this.sdkBean = sdkBean;
	}
	
	public static MenueAdBridge getMenueAdBridge(SDKBean sdkBean) {
		int sdkCode = sdkBean.getSdkCode();
		MenueAdBridge menueAdBridge = null;
		
		// Each bridge except the house one is named only as a string and built by reflection, so
		// its class and SDK are loaded only when that case runs.
		try{
		
			switch (sdkCode) {
			case SDKList.HOUSE_AD:
				menueAdBridge = new HouseAdBridge(sdkBean);
				break;
			case SDKList.APK_EXCHAGEN:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.ApkExchangeBridge", sdkBean);
				break;
			case SDKList.ADMOB_AD:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.AdmobBridge", sdkBean);
				break;
			case SDKList.MOPUB_AD:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.MoPubBridge", sdkBean);
				break;
			case SDKList.MOBCLIX_AD:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.MobclixBridge", sdkBean);
				break;
			case SDKList.ADMARVEL_AD:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.AdmarvelBridge", sdkBean);
				break;
			case SDKList.MILLENNIAL_AD:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.MillennialBridge", sdkBean);
				break;
			case SDKList.AMOAD_AD:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.JaAmoadBridge", sdkBean);
				break;
			case SDKList.ADLANTIS_AD:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.JaAdlantisBridge", sdkBean);
				break;
			case SDKList.IMOBILE_AD:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.JaIMobileBridge", sdkBean);
				break;
			default:
				menueAdBridge = new HouseAdBridge(sdkBean);
				break;
			}
		} catch(VerifyError ve) {
			ve.printStackTrace();
			menueAdBridge = new HouseAdBridge(sdkBean);
		}
		
		return menueAdBridge;
	}
	
	private static MenueAdBridge initMenueAdBridge(String className, SDKBean sdkBean) {
		MenueAdBridge bridge = null;
		try {
			Class<?> adClass = Class.forName(className);
			Constructor<?> adConstructor = adClass
					.getConstructor(new Class[] {SDKBean.class});
			bridge = (MenueAdBridge) adConstructor.newInstance(new Object[] { sdkBean });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bridge;
	}

	/**
	 * Callbacks check adListener for null, so events that fire before this call are dropped.
	 */
	protected void setMenueAdBridgeListener(MenueAdBridgeListener adListener) {
		this.adListener = adListener;
	}
	
	/**
	 * @param context 为Activity的上下文
	 * @param targetParams 广告请求参数
	 * @return 返回一个封装的广告视图
	 */
	public abstract View getAdView(Context context, Map<String, String> targetParams);
	
	/**
	 * @return 获得当前正在显示的广告视图
	 */
	public abstract View getCurrentView();
	
	/**
	 * 销毁当前广告
	 */
	public void destroy() {
		// Setting the flag, cancelling the timeout timer and dropping the listener means no SDK
		// callback reaches the caller after destroy.
		timeOut = true;
		if(timer != null) {
			timer.cancel();
		}
		if(adListener != null) {
			adListener = null;
		}
	}
	
	/**
	 * Only blocks callbacks that check timeOut, and the timeout timer; adListener stays attached.
	 */
	public void stop() {
		timeOut = true;
		if(timer != null) {
			timer.cancel();
		}
	}
	
	public SDKBean getSdkBean() {
		return sdkBean;
	}
	
	/**
	 * Called by the timer task in most bridges; implementations report failure only when the
	 * listener is set and isDied is still false.
	 */
	abstract void timeOut();
}
