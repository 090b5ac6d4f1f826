/*
 * Follow modes paired with string names. fromRawName needs an exact, case-sensitive match, so
 * "userrotation2d" or null falls back to USER_ROTATION_2D.
 */
package gr.cydetro.navigation.gl;

public enum FollowMode {

    DESTINATION("Destination"), NEXT_TURN("NextTurn"), USER_NONE("UserNone"), USER_ROTATION_2D("UserRotation2D"), USER_ROTATION_3D("UserRotation3D");

    public final String rawName;

    FollowMode(String rawName) {
        this.rawName = rawName;
    }

    public static FollowMode fromRawName(String rawName) {

        for (FollowMode followMode : FollowMode.values()) {
            if (followMode.rawName.equals(rawName)) return followMode;
        }

        return USER_ROTATION_2D;
    }

}
