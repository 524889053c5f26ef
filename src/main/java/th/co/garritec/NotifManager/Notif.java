/*
 * Holds one notification record as strings (id, type, alert, data, app id, creation and update
 * times) plus two long timestamps, all set by the constructor and each readable and replaceable
 * through a getter and setter pair.
 */
package th.co.garritec.NotifManager;

public class Notif {
	
	private String id;
    private String type;
    private String alert;
    private String data;
    private String appID;
    private String created_at;
    private String update_at;
    
    /**
     * Both longs are kept exactly as passed in; nothing here derives one from the other or from
     * the date strings.
     */
    private long unixTimeStamp;
    private long difTimeStamp;
    
/**
 * Assigns each argument to the field of the same name without checks, so nulls and empty strings
 * are stored unchanged.
 */
public Notif(String id, String type, String alert, String data, String appID, String created_at, String update_at, long unixTimeStamp, long difTimeStamp) {
	
        this.id = id;
        this.type = type;
        this.alert = alert;
        this.data = data;
        this.appID = appID;
        this.created_at = created_at;
        this.update_at = update_at;
        
        this.unixTimeStamp = unixTimeStamp;
        this.difTimeStamp = difTimeStamp;
    }

public long getDifTimeStamp() {
	return difTimeStamp;
}

public void setDifTimeStamp(long difTimeStamp) {
	this.difTimeStamp = difTimeStamp;
}

public long getUnixTimeStamp() {
	return unixTimeStamp;
}

public void setUnixTimeStamp(long unixTimeStamp) {
	this.unixTimeStamp = unixTimeStamp;
}

public String getAlert() {
	return alert;
}

public void setAlert(String alert) {
	this.alert = alert;
}

public String getAppID() {
	return appID;
}

public void setAppID(String appID) {
	this.appID = appID;
}

public String getCreated_at() {
	return created_at;
}

public void setCreated_at(String created_at) {
	this.created_at = created_at;
}

public String getData() {
	return data;
}

public void setData(String data) {
	this.data = data;
}

public String getId() {
	return id;
}

public void setId(String id) {
	this.id = id;
}

public String getType() {
	return type;
}

public void setType(String type) {
	this.type = type;
}

public String getUpdate_at() {
	return update_at;
}

public void setUpdate_at(String update_at) {
	this.update_at = update_at;
}

}
