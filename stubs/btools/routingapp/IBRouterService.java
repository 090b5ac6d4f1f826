/*
 * Stand-in for BRouter's AIDL interface (another app's routing service, not on Maven Central).
 * Plain Java interface with the one call the app makes; BRouterServiceConnection hands out an
 * implementation that answers from the replacement server's route maker.
 */
package btools.routingapp;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Unlike an AIDL interface, this has no Stub and no asBinder.
 */
public interface IBRouterService {

    /**
     * @return the track as GPX text, or "ejY0..." (base64 of "z64" and the gzipped GPX) when the
     * params ask for acceptCompressedResult, or an error message
     */
    String getTrackFromParams(Bundle params) throws RemoteException;
}
