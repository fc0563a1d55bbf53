package cn.brirovia.ad;

import android.content.Context;
import android.view.View;

import cn.brirovia.ad.content.SDKBean;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Timer;

/**
 * One bridge wraps one ad SDK view. timeOut true means callbacks are no longer forwarded; isDied
 * true means the SDK has already answered.
 */
abstract class MenueAdBridge {

	SDKBean sdkBean;
	boolean timeOut = false;
	MenueAdBridgeListener adListener;
	Timer timer;
	boolean isDied = false;
	
	public MenueAdBridge(SDKBean sdkBean) {
		this.sdkBean = sdkBean;
	}
	
	/**
	 * Maps the sdk code to a bridge; any unknown code gives HouseAdBridge. Codes 2 to 10 are
	 * loaded by class name, and if that fails with an exception, null is returned.
	 */
	public static MenueAdBridge getMenueAdBridge(SDKBean sdkBean) {
		int sdkCode = sdkBean.getSdkCode();
		MenueAdBridge menueAdBridge = null;
		
		try{
		
			switch (sdkCode) {
			case 1:
				menueAdBridge = new HouseAdBridge(sdkBean);
				break;
			case 2:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.ApkExchangeBridge", sdkBean);
				break;
			case 3:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.AdmobBridge", sdkBean);
				break;
			case 4:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.MoPubBridge", sdkBean);
				break;
			case 5:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.MobclixBridge", sdkBean);
				break;
			case 6:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.AdmarvelBridge", sdkBean);
				break;
			case 7:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.MillennialBridge", sdkBean);
				break;
			case 8:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.JaAmoadBridge", sdkBean);
				break;
			case 9:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.JaAdlantisBridge", sdkBean);
				break;
			case 10:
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
		MenueAdBridge tmpMenueAdBridge = null;
		try {
			// The class must have a public constructor taking a single SDKBean.
			Class<?> adClass = Class.forName(className);
			Constructor<?> adConstructor = adClass
					.getConstructor(new Class[] {SDKBean.class});
			tmpMenueAdBridge = (MenueAdBridge) adConstructor.newInstance(new Object[] { sdkBean });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpMenueAdBridge;
	}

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
	
	abstract void timeOut();
}
