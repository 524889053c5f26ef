/*
 * Wraps a JSONParser built from the given Android Context and fetches a JSON object from a URL on
 * request; the parser is created once in the constructor and reused for each call.
 */
package th.co.garritec.Java;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import th.co.garritec.invppushnotification.JSONParser;

public class JSONParams {
	Context context;
	private JSONParser jsonParser;
			
	public JSONParams(Context context){
		this.context=context;
		jsonParser = new JSONParser(this.context);
	}
	
	
	/**
	 * Function get notification history
	 * */
	public JSONObject getNotifHistory(String url){
		// getting JSON string from URL
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		JSONObject json = jsonParser.getJSONFromUrl(url, params);
		return json;

	}
	
}
