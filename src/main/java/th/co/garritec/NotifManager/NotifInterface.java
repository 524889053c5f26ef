/*
 * Callbacks that NotifManager calls to tell registered listeners about new notifications and
 * reload status.
 */
package th.co.garritec.NotifManager;

public interface NotifInterface {

    public void onReceiveNotif(boolean _isHasNewNotif);

    public void onReloadStatus(boolean _isEnd);

}
