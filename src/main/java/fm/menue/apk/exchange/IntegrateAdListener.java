/*
 * It has a single method, so it can be given as a lambda, as LibrariesExample does.
 */
package fm.menue.apk.exchange;

/**
 * Told by ApkExchangeLayout when the integrated ad view should load a fresh ad; the integrator
 * answers with onReceiveIntegrateAd or onFailedToReceiveIntegrateAd.
 */
public interface IntegrateAdListener {
	public void needFlush();
}
