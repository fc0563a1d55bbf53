/* Stand-in for the Rhythm NewMedia SDK (com.rhythmnewmedia.sdk.display): ad events of a view of type T. */
package com.rhythmnewmedia.sdk.display;

import com.rhythmnewmedia.sdk.NoAdReason;

public interface AdEventListener<T> {

	void onWillRequestAd(T view);

	void onAdReceived(T view);

	void onAdReady(T view);

	void onNoAdReceived(T view, NoAdReason reason);
}
