package gr.cydetro.tool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shadows android.preference.Preference, so references in this package resolve here.
 */
public class Preference extends android.preference.Preference {

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);

        ResourceProxy resources = new AppResourceProxy(context.getApplicationContext());

        // Optional "restart" attribute points to a boolean resource; when true the title gets a restart hint.
        int restartId = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean needRestart = restartId != 0 ? context.getResources().getBoolean(restartId) : false;

        // Title is read once here, so the hint is appended to the title given in XML, e.g. "Theme
        // (restart)".
        setTitle(getTitle() + (needRestart ?
                " (" + resources.getString(ResourceProxy.StringIds.tool_pref_restart) + ")" : ""
        ));
    }
}
