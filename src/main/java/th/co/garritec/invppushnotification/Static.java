package th.co.garritec.invppushnotification;

public class Static {

    // The push service's address: a setting, so that it can point at this machine.
    protected static String SERVER = System.getProperty("push.server", "http://localhost:8089");

    protected static String URL_FEEDBACK;
    protected static String URL_REGISTER;
    protected static String URL_SAVE_LOCATION;
    protected static String URL_GETSOUND;
    protected static String URL_SETSOUND;

}
