/* Stand-in for the AdMarvel SDK (com.admarvel.android.ads): one element of an ad response, by its attributes. */
package com.admarvel.android.ads;

import java.util.Map;

public class AdMarvelXMLElement {

	private final Map<String, String> attributes;

	public AdMarvelXMLElement(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
