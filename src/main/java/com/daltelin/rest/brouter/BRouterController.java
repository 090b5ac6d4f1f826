/*
 * Holds the BRouter routing settings and the connection to its Android service. Both are shared
 * with the BRouterRSManager that this class creates. The manager reads and writes the
 * package-private fields directly when it builds a request and when it resets after a failure. The
 * constructor connects at once, and callers that find getService() null may call connect() again.
 * disconnect() releases the connection when the owner is done.
 */
package com.daltelin.rest.brouter;

import android.content.Context;

import btools.routingapp.BRouterServiceConnection;
import btools.routingapp.IBRouterService;

import com.daltelin.rest.RSManager;
import com.daltelin.rest.RouteType;
import com.daltelin.rest.TravelMode;

import java.lang.ref.WeakReference;
import java.util.logging.Level;
import java.util.logging.Logger;

class BRouterController {

    static final Logger logger = Logger.getLogger(BRouterController.class.getPackage().getName());
    /**
     * Held weakly, so get() may return null once the context is gone, and connect or disconnect
     * then receive that null.
     */
    private final WeakReference<Context> contextRef;
    private final BRouterRSManager rsManager;
    /**
     * Stays null until a connect succeeds; a failed connect leaves the previous value in place.
     */
    private BRouterServiceConnection connection;
    /**
     * Area to block.
     */
    String blockArea;
    /**
     * Alternative routes (unused).
     */
    int alternativeRoutes = 1;
    RouteType routeType = RouteType.FASTEST;
    TravelMode travelMode = TravelMode.CAR;

    BRouterController(Context context) {
        contextRef = new WeakReference<>(context);
        rsManager = new BRouterRSManager(this);

        connect();
    }

    /**
     * Exceptions are logged rather than thrown, so callers see a failure only through getService()
     * returning null.
     */
    void connect() {
        try {
            connection = BRouterServiceConnection.connect(contextRef.get());
        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    IBRouterService getService() {
        return connection == null ? null : connection.getBrouterService();
    }

    void disconnect() {
        if (connection != null) {
            connection.disconnect(contextRef.get());
        }
    }

    int getAlternativeRoutes() {
        return alternativeRoutes;
    }

    /**
     * Areas separated by ';', each "lat,lon[,radius=10]" or "lat1,lon1,lat2,lon2".
     */
    String getBlockArea() {
        return blockArea;
    }

    RSManager getRSManager() {
        return rsManager;
    }

    RouteType getRouteType() {
        return routeType;
    }

    TravelMode getTravelMode() {
        return travelMode;
    }

    void setAlternativeRoutes(int alternativeRoutes) {
        this.alternativeRoutes = alternativeRoutes;
    }

    void setBlockArea(String blockArea) {
        this.blockArea = blockArea;
    }

    void setRouteType(RouteType routeType) {
        this.routeType = routeType;
    }

    void setTravelMode(TravelMode travelMode) {
        this.travelMode = travelMode;
    }
}
