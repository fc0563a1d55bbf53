/*
 * Base class for the ad network adapters. createMenueAdAdapter maps an SDKBean's sdk code to an
 * adapter class that it loads by name through reflection, and uses AdLayoutAdapter for other
 * codes. Subclasses build the view in getAdView, start the timer and report through adListener.
 * The timeOut flag records that destroy or stop has run, and isDied records that the network has
 * answered. Call setBaseAdapterListener before results arrive, because reports are skipped while
 * the listener is null.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Timer;

import net.prinevan.ad.content.SDKBean;
import net.prinevan.ad.content.SDKList;

abstract class BaseAdapter{
	abstract View getAdView(Context context, Map<String, String> params);
	BaseAdapter(SDKBean sdkBean){
		this.sdkBean = sdkBean;
	}

	abstract View getCurrentView();
	
	static BaseAdapter createMenueAdAdapter(SDKBean sdkBean){
		BaseAdapter adapter = null;
		try {
			// Adapters are loaded by name, so this class refers to none of the network adapters
			// directly; a VerifyError raised while loading one falls back to AdLayoutAdapter.
			switch (sdkBean.getSdkCode()) {
			case SDKList.ADMOB_AD:
				adapter = newAdapter("net.prinevan.ad.AdmobAdapter", sdkBean);
				break;
			case SDKList.YOUMI_AD:
				adapter = newAdapter("net.prinevan.ad.YoumiAdapter", sdkBean);
				break;
			case SDKList.WOOBOO_AD:
				adapter = newAdapter("net.prinevan.ad.WooBooAdapter", sdkBean);
				break;
			case SDKList.ADWO_AD:
				adapter = newAdapter("net.prinevan.ad.AdwoAdapter", sdkBean);
				break;
			case SDKList.DOMOB_AD:
				adapter = newAdapter("net.prinevan.ad.DomobAdapter", sdkBean);
				break;
			case SDKList.WIYUN_AD:
				adapter = newAdapter("net.prinevan.ad.WiyunAdapter", sdkBean);
				break;
			case SDKList.WAPS_AD:
				adapter = newAdapter("net.prinevan.ad.WapsAdapter", sdkBean);
				break;
			case SDKList.SMARTMAD_AD:
				adapter = newAdapter("net.prinevan.ad.SmartmadAdapter", sdkBean);
				break;
			case SDKList.MILLENNIAL_AD:
				adapter = newAdapter("net.prinevan.ad.MillennialAdapter", sdkBean);
				break;
			case SDKList.MOBCLIX_AD:
				adapter = newAdapter("net.prinevan.ad.MobclixAdapter", sdkBean);
				break;
			case SDKList.MOPUB_AD:
				adapter = newAdapter("net.prinevan.ad.MoPubAdapter", sdkBean);
				break;
			case SDKList.ADMARVEL_AD:
				adapter = newAdapter("net.prinevan.ad.AdmarvelAdapter", sdkBean);
				break;
			case SDKList.AMOAD_AD:
				adapter = newAdapter("net.prinevan.ad.JaAmoadAdapter", sdkBean);
				break;
			case SDKList.ADLANTIS_AD:
				adapter = newAdapter("net.prinevan.ad.JaAdlantisAdapter", sdkBean);
				break;
			case SDKList.IMOBILE_AD:
				adapter = newAdapter("net.prinevan.ad.JaIMobileAdapter", sdkBean);
				break;
			case SDKList.CLOUD_AD:
			// CLOUD_AD and any unlisted code use the built-in adapter.
			default:
				adapter = new AdLayoutAdapter(sdkBean);
				break;
			}
		} catch (VerifyError ve) {
			ve.printStackTrace();
			adapter = new AdLayoutAdapter(sdkBean);
		}
		return adapter;
	}
	/**
	 * Returns null when the class is missing, has no SDKBean constructor or its constructor
	 * throws, since every Exception is swallowed; createMenueAdAdapter passes that null on.
	 */
	private static BaseAdapter newAdapter(String className, SDKBean sdkBean){
		BaseAdapter adapter = null;
		try {
			Class<?> adClass = Class.forName(className);
			Constructor<?> adConstructor = adClass.getDeclaredConstructor(SDKBean.class);
			adapter = (BaseAdapter) adConstructor.newInstance(sdkBean);
		} catch (Exception e) {}
		return adapter;
	}
	BaseAdapterListener adListener;
	Timer timer;
	/**
	 * Set by destroy and stop; the subclasses' result callbacks check it before reporting.
	 */
	boolean timeOut = false;
	/**
	 * Set by subclasses once the network has answered; timeOut checks it so a late timer does not
	 * report too.
	 */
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
	/**
	 * Works like destroy but keeps adListener; the timeOut flag still mutes the result callbacks.
	 */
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
