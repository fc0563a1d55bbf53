/*
 * Holds only this constant, and as a static final string it is inlined where it is used.
 */
package com.admarvel.android.admarvelrhythmadapter;

/**
 * Version of this adapter, reported to the AdMarvel SDK.
 */
public class Version {
	public static final String ADAPTER_VERSION = "1.0.0";
}
