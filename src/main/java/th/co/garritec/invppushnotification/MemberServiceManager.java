/*
 * Turns a map of feedback fields into one JSON string and sends it to Static.URL_FEEDBACK on an
 * AsyncTask, along with the device id from PushDeviceManager. The listener gets the server's JSON
 * as text on the UI thread, or a fixed failure object.
 */
package th.co.garritec.invppushnotification;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONObject;

public class MemberServiceManager {

	public void sendFeedBack(Context context, HashMap<String, String> hashMap, MemberServiceManagerInterface interfaceListener) {
		try{
			String url = Static.URL_FEEDBACK;
			JSONObject jsonObj = new JSONObject(hashMap);
			String strJsonPayload = jsonObj.toString();
			doInBackGround(url, strJsonPayload, interfaceListener, context);
		}catch(Exception e){
			// Errors raised before the task starts are only printed, and the listener is not
			// called.
			e.printStackTrace();
		}
	}

	private void doInBackGround(final String url, final String strJsonPayload, final MemberServiceManagerInterface interfaceListener, final Context context){
		try{
			new AsyncTask<String, String, JSONObject>(){

				@Override
				protected JSONObject doInBackground(String... params) {
					JSONObject jsonObject = new JSONParams().getFeedBackResponse(url, strJsonPayload, PushDeviceManager.getDeviceId(context));
					return jsonObject;
				}

				@Override
				protected void onPostExecute(JSONObject jsonObject) {
					super.onPostExecute(jsonObject);
					try{
						// A null response makes toString throw, and the catch then reports a fixed
						// failure JSON instead.
						interfaceListener.onSendFeedBackComplete(jsonObject.toString());
					}catch(Exception e){
						e.printStackTrace();
						interfaceListener.onSendFeedBackComplete("{\"success\":false, \"message\":\"cannot connect to internet or cannot parse service response to json\"}");
					}
				}
			}.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
