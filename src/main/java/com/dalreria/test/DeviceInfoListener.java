/*
 * Callback contract: an implementer receives each InfoDevice snapshot through updateInfo.
 */
package com.dalreria.test;

public interface DeviceInfoListener {
	public void updateInfo(InfoDevice infoDevice); 
}
