// Stand-in for ConnectionResult of Google Play services.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
