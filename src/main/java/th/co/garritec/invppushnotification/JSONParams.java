/*
 * Builds a list of name/value pairs for each server call and passes it, with the target URL, to
 * one shared JSONParser, returning whatever JSONObject getJSONFromUrl produces. Each public method
 * covers one request: registering the device, choosing a sound, reading the sound pack name,
 * saving a location or sending feedback. The methods keep no state besides the parser, so they can
 * be called in any order.
 */
package th.co.garritec.invppushnotification;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JSONParams {
	
	/**
	 * Fixed values sent with every registration as registerType and registeredPlatform.
	 */
	private static final String REGISTER_TYPE = "device";
	private static final String PLATFORM = "android";
	
	private JSONParser jsonParser = new JSONParser();
	
	public JSONObject getRegisterResponse(String deviceToken, String url, String appId, String deviceId) {
		
		JSONObject jsonObject = null;
		
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("appId", appId));
		params.add(new BasicNameValuePair("registerType", REGISTER_TYPE)); // "device"
		params.add(new BasicNameValuePair("deviceToken", deviceToken));
		params.add(new BasicNameValuePair("registeredPlatform", PLATFORM));
		params.add(new BasicNameValuePair("deviceId", deviceId));
		
		// getting JSON Object
		jsonObject = jsonParser.getJSONFromUrl(url, params);
		return jsonObject;
	}
	
	public JSONObject getSetSoundResponse(String url, String deviceToken, String soundName){
		
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("soundName", soundName));
		params.add(new BasicNameValuePair("deviceToken", deviceToken));
		
		JSONObject jsonObject = jsonParser.getJSONFromUrl(url, params);
	
		return jsonObject;
	}
	public JSONObject getSoundPackName(String deviceToken, String url){
		
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("", ""));
		// The token is sent as a deviceToken query parameter appended directly to the URL, not
		// through the parameter list.
		JSONObject jsonObject = jsonParser.getJSONFromUrl(url+"?deviceToken="+deviceToken, params);
		
		return jsonObject;
		
	}
	
	public JSONObject getRegisterLocationResponse(String url, String deviceId, String lat, String lon){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("deviceId", deviceId));
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("lon", lon));
		
		JSONObject jsonObject = jsonParser.getJSONFromUrl(url, params);
		
		return jsonObject;
	}
	
	public JSONObject getFeedBackResponse(String url, String strJsonPayload, String deviceId){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// The payload is JSON text already serialized by the caller and sent as a single field.
		params.add(new BasicNameValuePair("payload", strJsonPayload));
		params.add(new BasicNameValuePair("deviceId", deviceId));
		
		JSONObject jsonObject = jsonParser.getJSONFromUrl(url, params);
		
		return jsonObject;
		
	}

}
