package gr.cydetro.kurviger;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "gr.cydetro.kurviger";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 191;
    public static final String VERSION_NAME = "2.2.21";
}
