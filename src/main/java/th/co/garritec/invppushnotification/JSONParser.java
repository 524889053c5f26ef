package th.co.garritec.invppushnotification;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts form parameters to a URL and parses the reply as one JSON object.
 */
public class JSONParser {

	public JSONParser() {
	}

	public JSONParser(Context context) {
	}

	/**
	 * Returns null when there is no reply body or it is not a JSON object.
	 */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			String json = EntityUtils.toString(httpEntity, "UTF-8");
			return new JSONObject(json.trim());
		} catch (Exception e) {
			return null;
		}
	}
}
