/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package th.co.garritec.EmbassyActivity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="th.co.garritec.EmbassyActivity.permission.C2D_MESSAGE";
    }
}
