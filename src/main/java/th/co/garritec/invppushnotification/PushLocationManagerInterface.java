/*
 * Receives the location save result as JSON text, either the server response or a failure object.
 */
package th.co.garritec.invppushnotification;

public interface PushLocationManagerInterface {
	
	void onSaveLocationComplete(String result);

}
