/*
 * Serves message strings by integer key through one catalog created on first use. It loads a
 * ResourceBundle-backed catalog by reflection when java.util.ResourceBundle is available, and
 * otherwise a MIDP catalog if that class is present. If instantiation throws, getString returns an
 * empty string and instance stays null, so the next call tries again.
 */
package com.ralrelio.zhizhi.im.connection.ssl;

import com.ralrelio.zhizhi.im.connection.error.ErrorFactory;

public abstract class ResourceCatalog {

	private static ResourceCatalog instance = null;

	private static final String RESOURCE_BUNDLE = "java.util.ResourceBundle";

	protected abstract String lookup(int key);

	public static final String getString(int key) {
		String result = "";
		if (instance == null) {
			if (ErrorFactory.isClassAvailable(RESOURCE_BUNDLE)) {
				try {
					instance = (ResourceCatalog) Class
							.forName(
									"org.eclipse.paho.client.mqttv3.internal.ResourceBundleCatalog")
							.newInstance();
				} catch (Exception e) {
					return result;
				}

			} else {
				if (ErrorFactory
						.isClassAvailable("org.eclipse.paho.client.mqttv3.internal.MIDPCatalog")) {
					try {
						instance = (ResourceCatalog) Class
								.forName(
										"org.eclipse.paho.client.mqttv3.internal.MIDPCatalog")
								.newInstance();
					} catch (Exception e) {
						return result;
					}
				}
			}
		}
		result = instance.lookup(key);
		return result;
	}
}
