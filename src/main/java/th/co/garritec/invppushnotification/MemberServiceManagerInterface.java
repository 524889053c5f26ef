/*
 * Receives the feedback result as JSON text once the request completes.
 */
package th.co.garritec.invppushnotification;

public interface MemberServiceManagerInterface {
	
	void onSendFeedBackComplete(String result);

}
