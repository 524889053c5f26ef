/*
 * Callbacks for the push manager's asynchronous operations, one per operation, each handed its
 * result as a single string.
 */
package th.co.garritec.invppushnotification;

public interface PushManagerInterface {
	
	public void onRegisterComplete(String result);
	public void onSetSoundPackNameComplete(final String result);
	public void onGetSoundPackNameComplete(final String result);
	public void onGetdeviceToken(final String result);
	public void onSetPushEnvironmentComplete(final String result);
	public void onForceChangeRegisterUrlToTestDevice(String result);

}
