/*
 * Listens for connectivity-change broadcasts and tells the image loader whether network downloads
 * are denied. The decision uses the stored traffic-saving preference and whether the current
 * connection is wifi. The preference counts as on only when its stored string is exactly "1".
 */
package com.prinodor.haowan.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.image.loader.core.display.ImageLoader;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.PreferenceStore;

public class NetworkStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionString = intent.getAction();
		
		// Broadcasts with any other action are ignored.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(actionString)) {
			boolean saveTraffic = false;
			String	str = PreferenceStore.getString(context, "is_save_traffic");
			if("1".equals(str)){
				saveTraffic = true;
			}
			// With traffic saving on, image downloads are blocked unless on wifi
			if(saveTraffic){
				ImageLoader.setNetworkDenied(!NetworkUtils.isWifi(context));
			}else{
			    ImageLoader.setNetworkDenied(false);
			}
		}
	}

}
