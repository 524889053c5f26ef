package th.co.garritec.invppushnotification;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class PushDeviceManager {

	/**
	 * The Wi-Fi MAC address serves as the device id sent with location and feedback requests. As
	 * at registration, the placeholder that Android 6 and later answer gives way to wlan0's own
	 * address where that can be read.
	 */
	protected static String getDeviceId(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		String deviceId = wInfo.getMacAddress();
		if ("02:00:00:00:00:00".equalsIgnoreCase(deviceId) && !PushNotificationManager.getWifiMacAddress().isEmpty()) {
			deviceId = PushNotificationManager.getWifiMacAddress();
		}
		return deviceId;
	}
    
     
}
