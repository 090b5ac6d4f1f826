package com.daltelin.kurviger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelin.location.service.LocationUpdatesService;
import com.daltelin.stubs.server.ReplacementServer;
import com.daltelin.w3w.model.What3Words;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's start under Robolectric, as the system does it: the bound location service that the
 * manifest declares, then MainActivity through create, with the server URL settings pointed at
 * the replacement server, start and resume.
 */
final class App {

    /**
     * Every controller start() built, so finish() can end them after the test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private App() {
    }

    /**
     * Ends every activity started here (their map threads included), as leaving the app does.
     */
    static void finish() {
        for (ActivityController<?> activity : started) {
            try {
                // A test may have ended the activity itself already, and ending it again throws.
                activity.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // Already ended
            }
        }
        // Cleared so a later finish() does not end these again.
        started.clear();
    }

    /**
     * State each start needs before the activity is created; it runs again for every start.
     */
    static void prepare() {
        Application application = RuntimeEnvironment.getApplication();
        // AppPreferences keeps the preferences (and their editor) of the first context it saw; each
        // test has its own app.
        try {
            for (String cached : new String[]{"prefs", "editor"}) {
                Field field = AppPreferences.class.getDeclaredField(cached);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The battery state a device always has (a sticky broadcast), which the navigation HUD reads.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // An online device: its network has validated internet access.
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Set for the active network, which is the one the app asks about.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Robolectric's bindService hands out only a binder registered for the component, so the
        // service is created here and its onBind result registered under its name.
        LocationUpdatesService service = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, LocationUpdatesService.class),
                service.onBind(new Intent(application, LocationUpdatesService.class)));
    }

    /**
     * With a null server the URL settings are left as they are.
     */
    static ActivityController<MainActivity> start(ReplacementServer server, Intent intent) {
        // Must come before create, so the reset and the registered binder are in place when the
        // activity first uses them.
        prepare();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, intent).create();
        started.add(activity);
        // Only after create does the controller that holds these settings exist; they are set
        // before start and resume.
        if (server != null) {
            KurvigerController app = controller(activity.get());
            app.restKurvigerLibrary.setBaseUrl(server.getBaseUrl());
            app.graphHopperLibrary.setBaseUrl(server.getBaseUrl());
            app.kurvigerLibrary.setTourCodeBaseUrl(server.getBaseUrl()).setShortLinkBaseUrl(server.getBaseUrl());
            // A static setting, so it points at this server until another start sets it again.
            What3Words.setBaseUrl(server.getBaseUrl());
            try {
                // The routing layer's setting for opened short links (package-private there)
                Field shortLinks = Class.forName("com.daltelin.routing.IntentHandler").getDeclaredField("shortLinkBaseUrl");
                shortLinks.setAccessible(true);
                shortLinks.set(null, server.getBaseUrl());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // visible() attaches the window, so views are laid out and have sizes.
        activity.start().resume().visible();
        // Runs what the lifecycle posted to the main looper.
        idle();
        return activity;
    }

    static KurvigerController controller(MainActivity activity) {
        try {
            // appManager is private in MainActivity, so it is read by reflection.
            Field field = MainActivity.class.getDeclaredField("appManager");
            field.setAccessible(true);
            return (KurvigerController) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        // Posted work on Robolectric's paused main looper runs only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (work on other threads posts back to it).
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 50 ms are the 15 s in the message; idling on both sides of the sleep runs
        // posts made from other threads during it.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 15 s");
        }
    }

    /**
     * The texts of the shown views, depth first.
     */
    static void texts(View view, List<String> out) {
        // A hidden view's children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
