package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Timer;

import net.prinevan.ad.content.SDKBean;

/**
 * Shared base for the ad SDK adapters, which share one lifecycle: load, then report exactly one
 * outcome or a timeout, then stop.
 */
abstract class BaseAdapter{
	abstract View getAdView(Context context, Map<String, String> params);
	BaseAdapter(SDKBean sdkBean){
		this.sdkBean = sdkBean;
	}

	abstract View getCurrentView();
	
	/**
	 * Maps an SDK code to its adapter class. Code 1 and any unknown code fall back to
	 * AdLayoutAdapter.
	 */
	static BaseAdapter createMenueAdAdapter(SDKBean sdkBean){
		BaseAdapter menueAdBridge = null;
		int sdkCode = sdkBean.getSdkCode();
		try {
			switch (sdkCode) {
			case 2:
				// Classes are loaded by name, so a listed class missing at run time does not break
				// loading here. The names must match the real class names exactly.
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdmobAdapter", sdkBean);
				break;
			case 3:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.YoumiAdapter", sdkBean);
				break;
			case 4:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.WooBooAdapter", sdkBean);
				break;
			case 5:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdwoAdapter", sdkBean);
				break;
			case 6:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.DomobAdapter", sdkBean);
				break;
			case 7:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.WiyunAdapter", sdkBean);
				break;
			case 8:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.WapsAdapter", sdkBean);
				break;
			case 9:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.SmartmadAdapter", sdkBean);
				break;
			case 10:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.MillennialAdapter", sdkBean);
				break;
			case 11:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.MobclixAdapter", sdkBean);
				break;
			case 1001:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.MoPubAdapter", sdkBean);
				break;
			case 1002:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdmarvelAdapter", sdkBean);
				break;
			case 1003:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaAmoadAdapter", sdkBean);
				break;
			case 1004:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaAdlantisAdapter", sdkBean);
				break;
			case 1005:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaIMobileAdapter", sdkBean);
				break;
			case 1:
			default:
				menueAdBridge = new AdLayoutAdapter(sdkBean);
				break;
			}
		} catch (VerifyError ve) {
			ve.printStackTrace();
			menueAdBridge = new AdLayoutAdapter(sdkBean);
		}
		return menueAdBridge;
	}
	/**
	 * Needs a constructor that takes a single SDKBean. Any reflection failure is swallowed and
	 * returns null, so the caller can receive null.
	 */
	private static BaseAdapter initMenueAdBridge(String className, SDKBean sdkBean){
		BaseAdapter tmpMenueAdBridge = null;
		try {
			Class<?> adClass = Class.forName(className);
			Constructor<?> adConstructor = adClass.getDeclaredConstructor(SDKBean.class);
			tmpMenueAdBridge = (BaseAdapter) adConstructor.newInstance(sdkBean);
		} catch (Exception e) {}
		return tmpMenueAdBridge;
	}
	BaseAdapterListener adListener;
	Timer timer;
	/**
	 * timeOut: the owner stopped or destroyed this adapter, and results are no longer forwarded.
	 * isDied: the SDK has already answered.
	 */
	boolean timeOut = false;
	boolean isDied = false;
	abstract void timeOut();
	void setBaseAdapterListener(BaseAdapterListener adListener){
		this.adListener = adListener;
	}
	/**
	 * Sets timeOut, cancels the timeout timer and drops the listener, so no result is reported
	 * after destroy.
	 */
	void destroy(){
		timeOut = true;
		if(timer != null){
			timer.cancel();
		}
		if(adListener != null){
			adListener = null;
		}
	}
	void stop(){
		timeOut = true;
		if(timer != null){
			timer.cancel();
		}
	}
	SDKBean sdkBean;
	public SDKBean getSdkBean() {
		return sdkBean;
	}
	
}
