/*
 * A public facade for track features. The constructor builds one d instance from the Activity and
 * the map, overlay and unit libraries, and each method passes its arguments straight to one method
 * of that instance and returns its result. Setters return this so calls can be chained. Listeners
 * added here are TrackListener implementations, such as TrackAdapter subclasses.
 */
package gr.cydetro.track.gl;

import android.app.Activity;
import android.net.Uri;

import gr.cydetro.core.HudWidget;
import gr.cydetro.map.gl.MapLibrary;
import gr.cydetro.overlay.gl.LineStyle;
import gr.cydetro.overlay.gl.OverlayLibrary;
import gr.cydetro.unit.UnitLibrary;

import java.io.InputStream;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public final class TrackLibrary {
    /*******************************************************************************************************************
     * Attributes
     ******************************************************************************************************************/
    private final d trackManager;

    /*******************************************************************************************************************
     * Instantiations
     ******************************************************************************************************************/
    public TrackLibrary(Activity activity, MapLibrary mapLibrary, OverlayLibrary overlayLibrary, UnitLibrary unitLibrary) {
        // The instance is kept in a final field, one per TrackLibrary, so two TrackLibrary objects
        // never share it. All four collaborators are passed on in the order they were received.
        trackManager = new d(activity, mapLibrary, overlayLibrary, unitLibrary);
    }

    /*******************************************************************************************************************
     * Methods
     ******************************************************************************************************************/
    public void addTrackListener(TrackListener trackListener) {
        // Paired with removeTrackListener, which hands the same listener to B.
        trackManager.a(trackListener);
    }

    public void dialogTrack() {
        trackManager.d();
    }

    public void dialogSave(Uri trackUri) {
        trackManager.c(trackUri);
    }

    public int getDisplayColorBackground() {
        return trackManager.h();
    }

    // Returns a boxed Integer, unlike the int background colour. Assigning a null result to an int
    // throws NullPointerException.
    public Integer getDisplayColorIcon() {
        return trackManager.i();
    }

    public Integer getDisplayColorText() {
        return trackManager.j();
    }

    public LineStyle getLineStyle() {
        return trackManager.k();
    }

    public int getTrackAccuracy() {
        return trackManager.l();
    }

    public HudWidget getTrackButton() {
        return trackManager.m();
    }

    public int getTrackColor() {
        return trackManager.n();
    }

    public int getTrackDistance() {
        return trackManager.o();
    }

    public String getTrackFolder() {
        return trackManager.p();
    }

    public float getTrackScale() {
        return trackManager.q();
    }

    public float getTrackSpeed() {
        return trackManager.r();
    }

    public int getTrackTime() {
        return trackManager.s();
    }

    public void importTrack(InputStream inputStream, String trackName) {
        trackManager.t(inputStream, trackName);
    }

    // The two importTrack overloads reach different methods, t and u; only this one passes an
    // overwrite flag.
    public void importTrack(InputStream inputStream, String trackName, boolean overwrite) {
        trackManager.u(inputStream, trackName, overwrite);
    }

    public boolean isDisplayColorOutlineEnabled() {
        return trackManager.v();
    }

    public boolean isTrackEnabled() {
        return trackManager.w();
    }

    public boolean isTrackOverlayEnabled() {
        return trackManager.x();
    }

    public boolean isTrackVisible() {
        return trackManager.y();
    }

    public void onDestroy() {
        trackManager.z();
    }

    public void redrawTrack() {
        trackManager.A();
    }

    public void removeTrackListener(TrackListener trackListener) {
        trackManager.B(trackListener);
    }

    public TrackLibrary setDisplayColorBackground(int displayColorBackground) {
        trackManager.C(displayColorBackground);
        return this;
    }

    // Takes a boxed Integer, so null can be passed through, unlike the int parameter of
    // setDisplayColorBackground.
    public TrackLibrary setDisplayColorIcon(Integer displayColorIcon) {
        trackManager.D(displayColorIcon);
        return this;
    }

    public TrackLibrary setDisplayColorOutlineEnabled(boolean displayColorOutlineEnabled) {
        trackManager.E(displayColorOutlineEnabled);
        return this;
    }

    public TrackLibrary setDisplayColorText(Integer displayColorText) {
        trackManager.F(displayColorText);
        return this;
    }

    public TrackLibrary setLineStyle(LineStyle lineStyle) {
        trackManager.G(lineStyle);
        return this;
    }

    // Each setter with an updateVisibility flag reaches a different method from its one-argument
    // twin: G and H here, J and K for colour, O and P for the overlay, Q and R for scale, and U
    // and V for visibility.
    public TrackLibrary setLineStyle(LineStyle lineStyle, boolean updateVisibility) {
        trackManager.H(lineStyle, updateVisibility);
        return this;
    }

    public TrackLibrary setTrackAccuracy(int trackAccuracy) {
        trackManager.I(trackAccuracy);
        return this;
    }

    public TrackLibrary setTrackColor(int trackColor) {
        trackManager.J(trackColor);
        return this;
    }

    public TrackLibrary setTrackColor(int trackColor, boolean updateVisibility) {
        trackManager.K(trackColor, updateVisibility);
        return this;
    }

    public TrackLibrary setTrackDistance(int trackDistance) {
        trackManager.L(trackDistance);
        return this;
    }

    public TrackLibrary setTrackEnabled(boolean trackEnabled) {
        trackManager.M(trackEnabled);
        return this;
    }

    public TrackLibrary setTrackFolder(String trackFolder) {
        trackManager.N(trackFolder);
        return this;
    }

    public TrackLibrary setTrackOverlayEnabled(boolean trackOverlayEnabled) {
        trackManager.O(trackOverlayEnabled);
        return this;
    }

    public TrackLibrary setTrackOverlayEnabled(boolean trackOverlayEnabled, boolean updateVisibility) {
        trackManager.P(trackOverlayEnabled, updateVisibility);
        return this;
    }

    public TrackLibrary setTrackScale(float trackScale) {
        trackManager.Q(trackScale);
        return this;
    }

    public TrackLibrary setTrackScale(float trackScale, boolean updateVisibility) {
        trackManager.R(trackScale, updateVisibility);
        return this;
    }

    public TrackLibrary setTrackSpeed(float trackSpeed) {
        trackManager.S(trackSpeed);
        return this;
    }

    public TrackLibrary setTrackTime(int trackTime) {
        trackManager.T(trackTime);
        return this;
    }

    public TrackLibrary setTrackVisible(boolean trackVisible) {
        trackManager.U(trackVisible);
        return this;
    }

    public TrackLibrary setTrackVisible(boolean trackVisible, boolean updateVisibility) {
        trackManager.V(trackVisible, updateVisibility);
        return this;
    }

    // start and stop forward to W and X with no arguments and return nothing.
    public void start() {
        trackManager.W();
    }

    public void stop() {
        trackManager.X();
    }
}
