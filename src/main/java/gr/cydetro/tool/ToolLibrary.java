package gr.cydetro.tool;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Public entry point. Each method forwards to the single f instance built for the given Activity.
 */
public final class ToolLibrary {
    /*******************************************************************************************************************
     * Attributes
     ******************************************************************************************************************/
    private final f toolManager;

    /*******************************************************************************************************************
     * Instantiations
     ******************************************************************************************************************/
    public ToolLibrary(Activity activity) {
        toolManager = new f(activity);
    }

    /*******************************************************************************************************************
     * Methods
     ******************************************************************************************************************/
    public void dialogInfo() {
        // The two dialogInfo overloads reach different methods of f, a and b.
        toolManager.a();
    }

    public void dialogInfo(String info) {
        toolManager.b(info);
    }

    public void dialogPreferences() {
        toolManager.c();
    }

    public boolean exitApplication() {
        return toolManager.d();
    }

    public List<String> getSharedPreferences() {
        return toolManager.e();
    }

    public String getSharedPreferencesName() {
        return toolManager.f();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code, result code and data pass through unchanged.
        toolManager.g(requestCode, resultCode, data);
    }

    /**
     * Setters return this, so calls can be chained.
     */
    public ToolLibrary setSharedPreferences(List<String> keys) {
        toolManager.h(keys);
        return this;
    }

    public ToolLibrary setSharedPreferencesName(String sharedPreferencesName) {
        toolManager.i(sharedPreferencesName);
        return this;
    }
}
