package th.co.garritec.invppushnotification;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class PushDeviceManager {

	/**
	 * The Wi-Fi MAC address serves as the device id sent with location and feedback requests.
	 */
	protected static String getDeviceId(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		String deviceId = wInfo.getMacAddress();
		return deviceId;
	}
    
     
}
