/* Stand-in for the AdMarvel SDK (com.admarvel.android.ads): holds an ad response already parsed. */
package com.admarvel.android.ads;

import java.util.Map;

public class AdMarvelXMLReader {

	private final AdMarvelXMLElement element;

	public AdMarvelXMLReader(Map<String, String> attributes) {
		this.element = new AdMarvelXMLElement(attributes);
	}

	public AdMarvelXMLElement getParsedXMLData() {
		return element;
	}
}
