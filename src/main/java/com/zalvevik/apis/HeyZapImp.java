/*
 * Only stores the launcher activity passed to its constructor.
 */
package com.zalvevik.apis;

import com.zalvevik.stonepillar.AndroidLauncher;

public class HeyZapImp {
	AndroidLauncher base;
	public HeyZapImp(AndroidLauncher act) {
		base=act;
			
	}
}
