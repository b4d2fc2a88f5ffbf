package com.melbevia.android.bus.util;

import android.content.Context;

import com.melbevia.android.api.HttpRequestHelper;
import com.melbevia.android.api.Spec;

import java.util.UUID;

public class Constants {

	public static final boolean isDebug = false;

	public final static String Package_Bus = "com.melbevia.android.bus";
	public final static String Package_Train = "com.melbevia.android.train";
	
	public static String ServerUrl;
	public static boolean useGzip;

	/**
	 * Sets the API endpoints and gzip flag, then loads the client id. On first run a random client
	 * id is stored and the access count starts at 0. Later runs read the saved count, and a
	 * missing or unparsable value falls back to 0.
	 */
	public static void setupSpec(Context context) {

		// Bus Data API
		String ServerHost = "api.transit-service.example";
		useGzip = true;
		Spec.Url.Server = ServerHost;
		Spec.Url.Api_Url = "http://" + ServerHost + "/service/bus";
		Spec.Setting.Is_Gzip_Content = useGzip;
		Constants.ServerUrl = "http://" + ServerHost;
		
		//Load client id and access count
		int accessCount = 0;
		String clientId = Util.getPrefString("clientId",context);
		if(clientId == null){
			clientId = UUID.randomUUID().toString();
			Util.savePrefString("clientId", clientId, context);
		}else{
			String accCntStr = Util.getPrefString("accessCount", context);
			try{
				accessCount = Integer.parseInt(accCntStr);
			}catch(Exception e){
				//Do nothing
			}
				
		}
		HttpRequestHelper.accessCount = accessCount;		
		HttpRequestHelper.clientId = clientId;

	}
	
	//保存访问次数
	public static void saveSpec(Context context) {
		// The count is stored as a string because the preference helpers only handle strings.
		// setupSpec parses it back on the next start.
		Util.savePrefString("accessCount", Integer.toString(HttpRequestHelper.accessCount), context);
	}
}
