/*
 * Public entry point of the navigation model. The constructor creates one manager object from the
 * given UnitLibrary, and every getter, setter, lifecycle method and input method of this class
 * forwards to that same object, so the configuration and state are held there and not here. Input
 * arrives through processRoute and processLocation, and both accept null. getRoute and
 * getNavigatorController expose objects obtained from the manager. Each setter returns this
 * instance so that calls can be chained.
 */
package gr.cydetro.navigation.model;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gr.cydetro.rest.model.Road;
import gr.cydetro.unit.UnitLibrary;

import java.util.Locale;
import java.util.Set;

public final class NavigationModelLibrary {
    @NonNull
    private final d navigationModelManager;

    public NavigationModelLibrary(@NonNull UnitLibrary unitUtils) {
        // The UnitLibrary is passed on to the manager, and this class keeps no reference of its
        // own to it.
        this.navigationModelManager = new d(unitUtils);
    }

    /**
     * Each getter asks the manager every time and caches nothing, so repeated calls can return
     * different values if the manager's state changes.
     */
    public long getDelay() {
        return navigationModelManager.a();
    }

    public double getInterpolationDistance() {
        return navigationModelManager.b();
    }

    @NonNull
    public NavigationMode getNavigationMode() {
        return navigationModelManager.c();
    }

    @NonNull
    public NavigatorController getNavigatorController() {
        return navigationModelManager.d();
    }

    public int getOffRouteDistance() {
        return navigationModelManager.e();
    }

    public int getOffRouteTime() {
        return navigationModelManager.f();
    }

    public int getRepeatDistance() {
        return navigationModelManager.g();
    }

    @NonNull
    public Route getRoute() {
        return navigationModelManager.h();
    }

    public int getSpeedThreshold() {
        return navigationModelManager.i();
    }

    @NonNull
    public Set<String> getVoiceGates() {
        return navigationModelManager.j();
    }

    @NonNull
    public Locale getVoiceLanguage() {
        return navigationModelManager.k();
    }

    public boolean isBackgroundNavigationEnabled() {
        return navigationModelManager.m();
    }

    public boolean isReverseDirectionEnabled() {
        return navigationModelManager.n();
    }

    public boolean isStrictNavigationEnabled() {
        return navigationModelManager.o();
    }

    public boolean isVoiceSpeedEnabled() {
        return navigationModelManager.p();
    }

    public boolean isVoiceStartEnabled() {
        return navigationModelManager.q();
    }

    public boolean isVoiceStreetNameEnabled() {
        return navigationModelManager.r();
    }

    public boolean isVoiceTurnEnabled() {
        return navigationModelManager.s();
    }

    /**
     * The lifecycle hooks only forward the call. Any rule about the order of onResume and
     * onDestroy is not checked in this class.
     */
    public void onDestroy() {
        navigationModelManager.t();
    }

    public void onResume() {
        navigationModelManager.u();
    }

    /**
     * A null Location is passed through unchanged, and this class neither filters nor copies the
     * Location.
     */
    public void processLocation(@Nullable Location location) {
        navigationModelManager.v(location);
    }

    /**
     * A null Road is passed through unchanged, and this class does not inspect the Road before
     * passing it on.
     */
    public void processRoute(@Nullable Road road) {
        navigationModelManager.w(road);
    }

    @NonNull
    public NavigationModelLibrary setBackgroundNavigationEnabled(boolean enabled) {
        navigationModelManager.x(enabled);
        // Returns this same instance so configuration can be chained. For example,
        // library.setDelay(500).setOffRouteDistance(50) forwards both values in that order.
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setDelay(long delay) {
        navigationModelManager.y(delay);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setInterpolationDistance(double interpolationDistance) {
        navigationModelManager.z(interpolationDistance);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setNavigationMode(@NonNull NavigationMode navigationMode) {
        // A stored string can be turned into this argument with NavigationMode.fromRawName, and an
        // unknown string then becomes REAL_TIME.
        navigationModelManager.A(navigationMode);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setOffRouteDistance(int offRouteDistance) {
        navigationModelManager.B(offRouteDistance);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setOffRouteTime(int offRouteTime) {
        navigationModelManager.C(offRouteTime);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setRepeatDistance(int repeatDistance) {
        navigationModelManager.D(repeatDistance);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setReverseDirectionEnabled(boolean enabled) {
        navigationModelManager.E(enabled);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setSpeedThreshold(int speedThreshold) {
        navigationModelManager.F(speedThreshold);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setStrictNavigationEnabled(boolean strictNavigationEnabled) {
        navigationModelManager.G(strictNavigationEnabled);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setVoiceGates(@NonNull Set<String> voiceGates) {
        // The set reference is forwarded as given, and this class makes no copy of its own.
        navigationModelManager.H(voiceGates);
        return NavigationModelLibrary.this;
    }

    /**
     * @param voiceLanguage your locale
     * @return NavigationModelLibrary
     */
    @NonNull
    public NavigationModelLibrary setVoiceLanguage(@NonNull Locale voiceLanguage) {
        navigationModelManager.I(voiceLanguage);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setVoiceSpeedEnabled(boolean voiceSpeedEnabled) {
        navigationModelManager.J(voiceSpeedEnabled);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setVoiceStartEnabled(boolean voiceStartEnabled) {
        navigationModelManager.K(voiceStartEnabled);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setVoiceStreetNameEnabled(boolean voiceStreetNameEnabled) {
        navigationModelManager.L(voiceStreetNameEnabled);
        return NavigationModelLibrary.this;
    }

    @NonNull
    public NavigationModelLibrary setVoiceTurnEnabled(boolean voiceTurnEnabled) {
        navigationModelManager.M(voiceTurnEnabled);
        return NavigationModelLibrary.this;
    }
}
