package th.co.garritec.invppushnotification;

public class Static {

    protected static String URL_FEEDBACK;
    protected static String URL_REGISTER;
    protected static String URL_SAVE_LOCATION;
    protected static String URL_GETSOUND;
    protected static String URL_SETSOUND;

}
