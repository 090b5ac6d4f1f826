/*
 * Drives the navigation heads-up display by turning the route and navigator state held in
 * NavigationSession into widget text, icons, voice prompts, a status notification and map
 * centering. In static display (STATIC mode, or SIMULATION before playback starts), the previous,
 * next and play actions move instructionIndex through the route's instructions. Otherwise values
 * are read live from the NavigatorController. Both paths end in refreshInstructions, which also
 * stores pendingTurnText for spoken repeats. Simulation playback feeds interpolated route nodes to
 * the map as mock locations from a self-reposting runnable, while other handlers repost every
 * second to refresh the battery and clock widgets or delay showing the attribution overlay.
 * Integer.MIN_VALUE marks unset indices throughout, and resetHud restores that start state.
 */
package com.daltelin.navigation;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Density;
import com.daltelin.core.Features;
import com.daltelin.core.PermissionUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.navigation.model.AudibleTurnCommand;
import com.daltelin.navigation.model.DistanceCommand;
import com.daltelin.navigation.model.NavigationMode;
import com.daltelin.navigation.model.NavigatorController;
import com.daltelin.navigation.model.Route;
import com.daltelin.navigation.model.RouteInstruction;
import com.daltelin.navigation.model.RouteNode;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.unit.UnitUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Level;

/**
 * HUD interaction controller.
 */
class HudController {

    /**
     * Shared navigation state; most methods read modes, status, flags and controllers from it
     * instead of keeping their own copies.
     */
    final NavigationSession session;
    /**
     * Widget tree built in the constructor as a HudLayout bound to this controller; every display
     * update goes through it.
     */
    NavigationHud view;
    /**
     * Waypoint chosen as the next target; when non-null, findNextWaypointIndex prefers the first
     * matching route waypoint at or after the navigator's own next index.
     */
    Waypoint pendingWaypoint;

    /**
     * Last observed location speed in metres per second, used only by updateSpeedLimit to detect
     * the moment the limit is newly exceeded. It is reset to 0 whenever alerts are inactive or the
     * location is lost, so the next over-limit reading announces again.
     */
    private float currentSpeed;
    /**
     * Stepper position in the route instructions for static display. Integer.MIN_VALUE means no
     * position yet, which makes refreshInstructions reset the HUD and moveToInstruction pick the
     * instruction nearest the map center.
     */
    private int instructionIndex = Integer.MIN_VALUE;
    /**
     * Index of the instruction after instructionIndex, capped at the final instruction; uses the
     * same Integer.MIN_VALUE sentinel.
     */
    private int nextInstructionIndex = Integer.MIN_VALUE;
    /**
     * Turn text last shown by refreshInstructions and replayed by speakNextInstruction; resetHud
     * sets it to an empty string, which speakNextInstruction treats as nothing to say.
     */
    private String pendingTurnText;

    /**
     * All four handlers are bound to the looper of the thread that constructs this controller, so
     * their runnables run on that thread and can touch views directly.
     */
    private final Handler compassHandler = new Handler(Looper.myLooper());
    private final Handler clockHandler = new Handler(Looper.myLooper());
    private final Handler overlayHandler = new Handler(Looper.myLooper());
    /**
     * Index of the next interpolated route node to send as a mock location. Integer.MIN_VALUE
     * means simulation playback has not started, which keeps isStaticMode true in SIMULATION mode.
     */
    private int mockIndex = Integer.MIN_VALUE;
    private final Handler mockHandler = new Handler(Looper.myLooper());
    /**
     * Reused two-slot buffer that the unit system fills with the number and unit of a distance;
     * its contents hold only until the next updateDistance call.
     */
    private final String[] distanceParts = new String[2];

    HudController(NavigationSession session) {
        this.session = session;
        // The view must exist before listeners are bound and before the initial altitude and speed
        // readouts are written into its widgets.
        this.view = new HudLayout(this);
        bindListeners();
        updateAltitude();
        updateSpeed();
    }

    /**
     * Static display covers STATIC mode and SIMULATION before playback first starts. Once
     * toggleSimulationPlayback sets mockIndex, the HUD uses the navigator-driven path until
     * resetHud clears it.
     */
    boolean isStaticMode() {
        NavigationMode mode = session.navigationMode;
        return mode == NavigationMode.STATIC
                || mode == NavigationMode.SIMULATION && mockIndex == Integer.MIN_VALUE;
    }

    private boolean isOverlayVisible() {
        // The visibility of attributionView is the only record of whether the delayed overlay is
        // currently shown.
        return view.attributionView.getVisibility() == View.VISIBLE;
    }

    private void setNavigationActive(boolean active) {
        session.mapZoomController.setRouteVisible(active);
    }

    /**
     * Always hides the overlay and cancels any pending show first, so repeated calls restart the
     * timer instead of stacking. With enable true it schedules the show after session.unitsIndex
     * seconds; a value of zero or less leaves the overlay hidden. Example: a value of 5 posts
     * showOverlayRunnable 5000 ms later.
     */
    private void showOverlayDelayed(boolean enable) {
        view.attributionView.setVisibility(View.GONE);
        overlayHandler.removeCallbacks(showOverlayRunnable);
        if (!enable) {
            return;
        }
        int timeout = session.unitsIndex;
        if (timeout > 0) {
            overlayHandler.postDelayed(showOverlayRunnable, timeout * 1000L);
        }
    }

    /**
     * Refreshes batteryWidget and reposts itself every second until its callbacks are removed;
     * callers remove it before posting, so only one chain runs at a time.
     */
    private final Runnable compassRunnable = new Runnable() {
        @Override
        public void run() {
            view.batteryWidget.updateBattery();
            compassHandler.postDelayed(this, 1000L);
        }
    };

    private final Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            // The first argument is 0 here, whereas arrival-time callers pass remaining minutes;
            // the two returned parts fill the widget's two text slots, honoring the device 24-hour
            // setting.
            String[] parts = TimeFormat.formatClockTime(0, DateFormat.is24HourFormat(session.activityRef.get()));
            view.timeWidget.setText(parts[0], parts[1]);
            clockHandler.postDelayed(this, 1000L);
        }
    };

    private final Runnable showOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            view.attributionView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Playback loop that sends one interpolated node per tick as the map's mock location and
     * reposts itself after session.getInterpolationSpeed() milliseconds. It stops when reset to
     * the sentinel or after the last node, leaving mockIndex one past the end.
     */
    private final Runnable mockLocationRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards a tick that runs after playback was reset to the sentinel.
            if (mockIndex == Integer.MIN_VALUE) {
                return;
            }
            Route route = session.navigationModelLibrary.getRoute();
            RouteNode node = route.getInterpolatedNodes().get(mockIndex);
            Location location = node.getLocation();
            // Speed on the mock fix is 100 km/h times the simulation multiplier, converted to
            // metres per second; for example, a multiplier of 2 gives 200 km/h.
            location.setSpeed(UnitUtils.kilometersPerHour2MetersPerSec(100 * session.simulationSpeed));
            session.mapController.setMockLocation(location);
            mockIndex++;
            // After the last node is sent there is no repost, so playback ends on the final node.
            if (mockIndex > route.getInterpolatedNodes().size() - 1) {
                return;
            }
            mockHandler.postDelayed(this, session.getInterpolationSpeed());
        }
    };

    /**
     * Speaks a speed-limit warning when the current speed first rises above the limit plus
     * session.repeatDistanceStep, and records the speed for the next comparison. Alerts require
     * REAL_TIME mode, the alert setting, an ON_ROUTE state and a location that carries speed; any
     * failed check zeroes currentSpeed.
     */
    private void updateSpeedLimit() {
        if (session.navigationMode != NavigationMode.REAL_TIME) {
            currentSpeed = 0f;
            return;
        }
        if (!session.speedLimitAlertEnabled) {
            currentSpeed = 0f;
            return;
        }
        if (session.navigationEventHandler.routeState != RouteState.ON_ROUTE) {
            currentSpeed = 0f;
            return;
        }
        Location location = session.mapController.getMyLocation();
        if (location == null || !location.hasSpeed()) {
            currentSpeed = 0f;
            return;
        }
        NavigatorController navigatorController = session.navigationModelLibrary.getNavigatorController();
        Number maxSpeed = navigatorController.getMaxSpeed();
        // Without a known limit nothing is spoken, but the speed is still recorded, so a limit
        // that appears later is compared against a real previous value.
        if (maxSpeed == null) {
            currentSpeed = location.getSpeed();
            return;
        }
        // Announce only when the limit is newly exceeded
        if (location.getSpeed() * 3.6f > maxSpeed.intValue() + session.repeatDistanceStep
                && currentSpeed * 3.6f < maxSpeed.intValue() + session.repeatDistanceStep) {
            // Both speeds are converted from m/s to km/h with the factor 3.6. Example: with limit
            // 50 and step 5, a previous 14 m/s (50.4 km/h) and a current 16 m/s (57.6 km/h) cross
            // 55 and trigger speech. The next call at 16 m/s is silent because the previous value
            // is no longer below 55.
            String speedText;
            // The limit is in km/h; imperial converts it to miles per hour and nautical to knots
            // before rounding, so 50 becomes 31 or 27.
            switch (session.unitLibrary.getUnitSystem()) {
                case IMPERIAL:
                    speedText = Math.round(maxSpeed.intValue() * 0.6213712f) + " " + TurnDistanceFormat.speechSpeedUnit(session);
                    break;
                case NAUTICAL:
                    speedText = Math.round(maxSpeed.intValue() * 0.5399568f) + " " + TurnDistanceFormat.speechSpeedUnit(session);
                    break;
                default:
                    speedText = maxSpeed.intValue() + " " + TurnDistanceFormat.speechSpeedUnit(session);
                    break;
            }
            String text = MessageFormat.format(session.resourceProxy.getString(ResourceProxy.string.navigation_tts_speed_limit, session.getVoiceLanguage()), speedText);
            session.voiceController.speak(text);
        }
        // Recorded whether or not a warning was spoken, so the warning repeats only after the
        // speed has dropped back below the threshold.
        currentSpeed = location.getSpeed();
    }

    /**
     * Repeats pendingTurnText with a spoken distance prefix, and only when the navigator is ready
     * and the text is non-empty. In static display the distance is the current instruction's
     * length, and the final instruction gets no prefix. Otherwise it is the navigator's live
     * distance to the next turn point.
     */
    private void speakNextInstruction() {
        if (!session.voiceInstructionsEnabled) {
            return;
        }
        NavigatorController navigatorController = session.navigationModelLibrary.getNavigatorController();
        final String text = pendingTurnText;
        if (navigatorController.isReady() && text != null && text.length() > 0) {
            String prefix = "";
            if (isStaticMode()) {
                Route route = session.navigationModelLibrary.getRoute();
                List<RouteInstruction> instructions = route.getRouteInstructions();
                // Requires instructionIndex to hold a real position, because the list lookup fails
                // on the Integer.MIN_VALUE sentinel.
                RouteInstruction instruction = instructions.get(instructionIndex);
                if (instructionIndex != instructions.size() - 1) {
                    String[] parts = TurnDistanceFormat.speechDistance(session, instruction.getLengthMeters());
                    String dist = parts[0] + " " + parts[1];
                    prefix = session.resourceProxy.getString(ResourceProxy.string.navigation_tts_in, session.getVoiceLanguage()) + " " + dist + ", ";
                }
            } else {
                String[] parts = TurnDistanceFormat.speechDistance(session, navigatorController.getDistanceToNextTurnPoint());
                String dist = parts[0] + " " + parts[1];
                prefix = session.resourceProxy.getString(ResourceProxy.string.navigation_tts_in, session.getVoiceLanguage()) + " " + dist + ", ";
            }
            session.voiceController.speak(prefix + text);
        }
    }

    //region Stepper~Actions

    private void refreshOnUi() {
        // Replay action for modes other than simulation. It moves sentinel indices to the first
        // pair, speaks the current instruction, then centers the map on its turn point, or on the
        // destination when it is the final one.
        Route route = session.navigationModelLibrary.getRoute();
        if (route != null) {
            // Math.max turns the Integer.MIN_VALUE sentinel into 0 and leaves a chosen position
            // unchanged; likewise, next becomes at least 1.
            instructionIndex = Math.max(instructionIndex, 0);
            nextInstructionIndex = Math.max(nextInstructionIndex, 1);
            List<RouteInstruction> instructions = route.getRouteInstructions();
            if (session.voiceInstructionsEnabled) {
                RouteInstruction instruction = instructions.get(instructionIndex);
                final String text = instruction.getTurnText(session.isVoiceStreetNameEnabled());
                session.voiceController.speak(text);
            }
            if (instructionIndex == instructions.size() - 1) {
                session.mapController.setMapCenter(route.getDestination()[0], route.getDestination()[1]);
            } else {
                RouteInstruction instruction = instructions.get(instructionIndex);
                double[] ll = instruction.getTurnPoint();
                session.mapController.setMapCenter(ll[0], ll[1]);
            }
        }
        // Runs even without a route, in which case refreshInstructions resets the HUD.
        refreshInstructions();
    }

    /**
     * Writes the rounded altitude, scaled by the unit system's scaleToMeters factor, with its
     * abbreviation into distanceWidget; it writes "--" when there is no fix or the fix has no
     * altitude.
     */
    private void updateAltitude() {
        Location location = session.mapController.getMyLocation();
        if (location != null && location.hasAltitude()) {
            view.distanceWidget.setText(String.valueOf(Math.round(location.getAltitude() * session.unitLibrary.getUnitSystem().scaleToMeters)), session.unitLibrary.getUnitSystem().abbrMeterScale);
        } else {
            view.distanceWidget.setText("--");
        }
    }

    /**
     * In SIMULATION the speed widget shows the playback multiplier, such as "2x", and both
     * speed-limit checks are skipped. Otherwise it shows the scaled location speed or "--", then
     * refreshes the limit panel and the spoken limit alert.
     */
    private void updateSpeed() {
        if (session.navigationMode == NavigationMode.SIMULATION) {
            view.speedWidget.setText(session.simulationSpeed + "x");
            return;
        }
        Location location = session.mapController.getMyLocation();
        if (location != null && location.hasSpeed()) {
            view.speedWidget.setText(String.valueOf(Math.round(location.getSpeed() * session.unitLibrary.getUnitSystem().scaleToMetersPerSecond)), session.unitLibrary.getUnitSystem().abbrMetersPerSecondScale);
        } else {
            view.speedWidget.setText("--");
        }
        view.summaryPanel.updateSpeedLimit();
        updateSpeedLimit();
    }

    /**
     * Wires each HUD widget to its action. Most handlers first require navigation to be ON, and
     * several also refuse static display, so taps on inactive widgets do nothing.
     */
    private void bindListeners() {
        view.mapControls.setListener(new PlaybackListenerBase() {
            @Override
            public void onPlayPause() {
                // In SIMULATION, play starts or pauses mock playback; in other modes it replays
                // the current instruction.
                if (session.navigationMode == NavigationMode.SIMULATION) {
                    toggleSimulationPlayback();
                } else {
                    refreshOnUi();
                }
            }

            @Override
            public boolean onPrevious(boolean longClick) {
                // Previous goes back one instruction, or to the first with a long click; next
                // advances one, or to the last allowed with a long click. Both always consume the
                // event.
                stepInstruction(longClick);
                return true;
            }

            @Override
            public boolean onNext(boolean longClick) {
                moveToInstruction(longClick);
                return true;
            }
        });

        view.modeWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.navigationStatus != NavigationStatus.ON) {
                    return;
                }
                // In REAL_TIME the mode widget opens navigation options; in other modes it repeats
                // the pending instruction aloud.
                if (session.navigationMode == NavigationMode.REAL_TIME) {
                    session.displayController.showNavigationOptionsDialog();
                } else {
                    speakNextInstruction();
                }
            }
        });

        view.modeWidget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (session.navigationStatus != NavigationStatus.ON) {
                    return false;
                }
                // The long click is consumed only in REAL_TIME while ON; returning false elsewhere
                // leaves the event unconsumed.
                if (session.navigationMode != NavigationMode.REAL_TIME) {
                    return false;
                }
                session.displayController.showWaypointOptionsDialog();
                return true;
            }
        });

        view.compassImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.navigationStatus != NavigationStatus.ON) {
                    return;
                }
                // A manual refetch is offered only when automatic rerouting is off. An UNKNOWN
                // refetch mode asks the user first; any other mode refetches straight away with
                // AUTO.
                if (session.reroutingEnabled) {
                    return;
                }
                if (session.navigationEventHandler.refetchMode == AnnounceType.UNKNOWN) {
                    session.displayController.showReroutingDialog();
                } else {
                    session.navigationEventHandler.refetchRoute(AnnounceType.AUTO);
                }

            }
        });

        view.compassControls.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start/stop button; when navigation is not allowed, the session is notified and
                // nothing else happens.
                if (!session.navigationAllowed) {
                    session.notifyNavigationClicked();
                    return;
                }

                // When starting from OFF, REAL_TIME first requests location and notification
                // permissions and refuses to start if a known location lies outside the map. Every
                // mode then requires an existing route before the status becomes ON.
                if (session.navigationStatus == NavigationStatus.OFF) {
                    if (session.navigationMode == NavigationMode.REAL_TIME) {
                        PermissionUtils.requestPermissionLocation(session.activityRef.get());
                        PermissionUtils.requestPermissionNotifications(session.activityRef.get());
                        Location location = session.mapController.getMyLocation();
                        // An unknown location does not block the start; only a known one outside
                        // the map does.
                        if (location != null) {
                            if (!session.mapController.mapContains(location.getLatitude(), location.getLongitude())) {
                                CoreUtils.showToastOnUiThread(session.activityRef.get(), session.resourceProxy.getString(ResourceProxy.string.navigation_message_location_outside), 1);
                                return;
                            }
                        }
                    }

                    if (!session.routingLibrary.routeExists()) {
                        CoreUtils.showToastOnUiThread(session.activityRef.get(), session.resourceProxy.getString(ResourceProxy.string.navigation_message_route_exists), 1);
                        return;
                    }

                    session.setNavigationStatus(NavigationStatus.ON);
                } else {
                    // From ON or PAUSE, REAL_TIME toggles between those two, while other modes
                    // stop outright.
                    if (session.navigationMode == NavigationMode.REAL_TIME) {
                        session.setNavigationStatus(session.navigationStatus == NavigationStatus.ON ? NavigationStatus.PAUSE : NavigationStatus.ON);
                    } else {
                        session.setNavigationStatus(NavigationStatus.OFF);
                    }
                }
            }
        });

        view.compassControls.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!session.navigationAllowed) {
                    session.notifyNavigationClicked();
                    return false;
                }

                // A long press offers the stop confirmation only for real-time navigation that is
                // running or paused.
                if (session.navigationMode != NavigationMode.REAL_TIME) {
                    return false;
                }
                if (session.navigationStatus == NavigationStatus.OFF) {
                    return false;
                }
                session.displayController.showStopConfirmDialog();
                return true;
            }
        });

        view.myLocationButton.setOnZoomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.routingLibrary.dialogGeocode();
            }
        });

        view.destinationWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.navigationStatus != NavigationStatus.ON) {
                    return;
                }
                if (isStaticMode()) {
                    return;
                }
                // Toggles whether the real-time branch of refreshInstructions shows distance and
                // time to the next waypoint instead of to the destination.
                session.speechEnabled = !session.speechEnabled;
                refreshInstructions();
            }
        });

        view.destinationWidget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (Features.VERSION < 2) {
                    return false;
                }
                if (session.navigationStatus != NavigationStatus.ON) {
                    return false;
                }
                if (isStaticMode()) {
                    return false;
                }
                session.displayController.showWaypointDialog();
                return true;
            }
        });

        view.timerWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.navigationStatus != NavigationStatus.ON) {
                    return;
                }
                if (isStaticMode()) {
                    return;
                }
                // Toggles whether the timer shows the arrival clock time instead of the remaining
                // duration; only the real-time branch of refreshInstructions reads it.
                session.keepScreenOn = !session.keepScreenOn;
                refreshInstructions();
            }
        });

        view.speedWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.navigationMode != NavigationMode.SIMULATION) {
                    return;
                }
                session.displayController.showSpeedDialog();
            }
        });

        view.clockWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.navigationStatus != NavigationStatus.ON) {
                    return;
                }
                // Tapping the next-turn label repeats the pending instruction.
                speakNextInstruction();
            }
        });

        view.altitudeWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.navigationStatus != NavigationStatus.ON) {
                    return;
                }

                if (isStaticMode()) {
                    return;
                }

                // Blocks auto-centering so the map stays on the waypoint instead of following the
                // user; the index check skips centering when findNextWaypointIndex points past the
                // waypoint list.
                session.mapController.setAutoCenterBlocked(true);

                List<RouteInstruction> waypoints = session.navigationModelLibrary.getRoute().getWaypoints(false);
                int index = findNextWaypointIndex();
                if (index <= waypoints.size() - 1) {
                    RouteInstruction wp = waypoints.get(index);
                    double[] ll = wp.getTurnPoint();
                    session.mapController.setMapCenter(ll[0], ll[1]);
                }
            }
        });

        view.altitudeWidget.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (session.navigationStatus != NavigationStatus.ON) {
                    return false;
                }

                if (isStaticMode()) {
                    return false;
                }

                session.displayController.showWaypointDialog();
                return true;
            }
        });

        view.attributionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay hides it and restarts the delay before it reappears.
                showOverlayDelayed(true);
            }
        });

    }

    /**
     * Starts from the navigator's next waypoint index and, when a pending waypoint exists, scans
     * forward for the first route waypoint equal to it. Example: with navigator index 1 and the
     * pending waypoint at position 3, it returns 3; if no later waypoint matches, 1 is kept.
     */
    private int findNextWaypointIndex() {
        NavigatorController navigatorController = session.navigationModelLibrary.getNavigatorController();
        int index = navigatorController.getNextWaypointIndex(false);
        if (pendingWaypoint != null) {
            List<RouteInstruction> waypoints = session.navigationModelLibrary.getRoute().getWaypoints(false);
            for (int i = index; i < waypoints.size(); i++) {
                RouteInstruction step = waypoints.get(i);
                if (pendingWaypoint.equals(step.getWaypoint())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Advances the stepper. A long click jumps to the last allowed instruction, and the first step
     * with no position snaps to the instruction closest to the map center. Later steps add one but
     * never pass the cap.
     */
    void moveToInstruction(boolean toEnd) {
        Route route = session.navigationModelLibrary.getRoute();
        if (route != null) {
            List<RouteInstruction> instructions = route.getRouteInstructions();
            // SIMULATION caps the stepper one before the final instruction, matching the next
            // button's enabled state in refreshInstructions. Example: 5 instructions give a cap of
            // 3 in simulation and 4 otherwise.
            int last = instructions.size() - (session.navigationMode == NavigationMode.SIMULATION ? 2 : 1);
            if (toEnd) {
                instructionIndex = last;
            } else if (instructionIndex == Integer.MIN_VALUE) {
                double[] center = session.mapController.getMapCenter();
                instructionIndex = RouteUtils.closestInstructionIndex(instructions, center[0], center[1], 0, last);
            } else {
                instructionIndex = Math.min(instructionIndex + 1, last);
            }
            // The next index is clamped to the final instruction, so at the end both indices can
            // be equal.
            nextInstructionIndex = Math.min(instructionIndex + 1, instructions.size() - 1);
            // For the static voice prompt, the final instruction speaks its own text; any other
            // instruction speaks "in <current length>, <next turn text>" to announce the upcoming
            // turn.
            if (session.navigationMode == NavigationMode.STATIC && session.voiceInstructionsEnabled) {
                RouteInstruction instruction = instructions.get(instructionIndex);
                String text;
                if (instructionIndex == instructions.size() - 1) {
                    text = instruction.getTurnText(session.isVoiceStreetNameEnabled());
                } else {
                    RouteInstruction nextInstruction = instructions.get(nextInstructionIndex);
                    String[] parts = TurnDistanceFormat.speechDistance(session, instruction.getLengthMeters());
                    String dist = parts[0] + " " + parts[1];
                    text = session.resourceProxy.getString(ResourceProxy.string.navigation_tts_in, session.getVoiceLanguage()) + " " + dist + ", "
                            + nextInstruction.getTurnText(session.isVoiceStreetNameEnabled());
                }
                session.voiceController.speak(text);
            }
            // The final instruction centers the map on the route destination. Otherwise USER
            // centers on the current turn point, while NEXT_TURN and DESTINATION move tracking
            // onto the segment from this turn point to the next one.
            if (instructionIndex == instructions.size() - 1) {
                session.mapController.setMapCenter(route.getDestination()[0], route.getDestination()[1]);
            } else {
                int index;
                switch (session.centerMode) {
                    case USER:
                        RouteInstruction instruction = instructions.get(instructionIndex);
                        double[] ll = instruction.getTurnPoint();
                        session.mapController.setMapCenter(ll[0], ll[1]);
                        break;
                    case NEXT_TURN:
                    case DESTINATION:
                        // The polyline index is one past the instruction's first polyline index,
                        // clamped to the last polyline point; for example, on a 12-point polyline
                        // a first index of 10 gives 11, and 11 also gives 11.
                        index = Math.min(route.getPolyline().size() - 1, instructions.get(instructionIndex).getFirstMotherPolylineIndex() + 1);
                        double[] start = instructions.get(instructionIndex).getTurnPoint();
                        double[] end = instructions.get(nextInstructionIndex).getTurnPoint();
                        session.trackingController.moveToSegment(index, start, end, false, true);
                        break;
                }
            }
        }
        // Always refreshes, so without a route the HUD is reset.
        refreshInstructions();
    }

    /**
     * Hides and then re-shows the route layer while navigation is ON, so it is drawn again.
     */
    void redrawRoute() {
        if (session.navigationStatus != NavigationStatus.ON) {
            return;
        }
        session.mapZoomController.setRouteVisible(false);
        setNavigationActive(true);
    }

    /**
     * Starts or pauses simulated driving. The first start clamps the current instruction index (a
     * sentinel becomes 0) and picks the interpolated-polyline index closest to that instruction's
     * turn point. Pausing keeps mockIndex, so resuming continues from the same node.
     */
    private void toggleSimulationPlayback() {
        if (mockIndex == Integer.MIN_VALUE) {
            Route route = session.navigationModelLibrary.getRoute();
            List<RouteInstruction> instructions = route.getRouteInstructions();
            instructionIndex = Math.min(Math.max(instructionIndex, 0), instructions.size() - 1);
            RouteInstruction instruction = instructions.get(instructionIndex);
            double[] ll = instruction.getTurnPoint();
            mockIndex = CoordinateUtils.closestRouteIndex(route.getInterpolatedPolyline(), ll[0], ll[1], 0);
        }
        // Previous and next are disabled on both start and pause.
        view.mapControls.setPlaying(!view.mapControls.isPlaying());
        view.mapControls.setPrevEnabled(false);
        view.mapControls.setNextEnabled(false);
        // Removing queued ticks before posting keeps a single playback chain; when pausing, the
        // removal alone stops it.
        mockHandler.removeCallbacks(mockLocationRunnable);
        if (view.mapControls.isPlaying()) {
            // Playback unblocks auto-centering, which the waypoint tap may have blocked, and
            // auto-zoom, so the map follows the mock location.
            session.mapController.setAutoCenterBlocked(false);
            session.mapController.setAutoZoomBlocked(false);
            mockHandler.post(mockLocationRunnable);
        }
    }

    /**
     * Steps back one instruction, or to the first with a long click, then speaks and centers like
     * moveToInstruction.
     */
    private void stepInstruction(boolean toStart) {
        Route route = session.navigationModelLibrary.getRoute();
        if (route != null) {
            List<RouteInstruction> instructions = route.getRouteInstructions();
            if (toStart) {
                instructionIndex = 0;
            } else {
                // max(index, 1) - 1 moves back by one but never below 0, and also turns the
                // sentinel into 0. Examples: 3 gives 2, 0 gives 0, and Integer.MIN_VALUE gives 0.
                instructionIndex = Math.max(instructionIndex, 1) - 1;
                instructionIndex = Math.min(instructionIndex, instructions.size() - 1);
            }
            nextInstructionIndex = Math.min(instructionIndex + 1, instructions.size() - 1);
            // The static voice prompt is "in <current length>, <next turn text>", built from the
            // instruction pair just chosen.
            if (session.navigationMode == NavigationMode.STATIC && session.voiceInstructionsEnabled) {
                RouteInstruction instruction = instructions.get(instructionIndex);
                RouteInstruction nextInstruction = instructions.get(nextInstructionIndex);
                String[] parts = TurnDistanceFormat.speechDistance(session, instruction.getLengthMeters());
                String dist = parts[0] + " " + parts[1];
                final String text = session.resourceProxy.getString(ResourceProxy.string.navigation_tts_in, session.getVoiceLanguage()) + " " + dist + ", "
                        + nextInstruction.getTurnText(session.isVoiceStreetNameEnabled());
                session.voiceController.speak(text);
            }
            // Centering follows the same rules as moveToInstruction, without the destination case.
            int index;
            switch (session.centerMode) {
                case USER:
                    RouteInstruction instruction = instructions.get(instructionIndex);
                    double[] ll = instruction.getTurnPoint();
                    session.mapController.setMapCenter(ll[0], ll[1]);
                    break;
                case NEXT_TURN:
                case DESTINATION:
                    index = Math.min(route.getPolyline().size() - 1, instructions.get(instructionIndex).getFirstMotherPolylineIndex() + 1);
                    double[] start = instructions.get(instructionIndex).getTurnPoint();
                    double[] end = instructions.get(nextInstructionIndex).getTurnPoint();
                    session.trackingController.moveToSegment(index, start, end, false, true);
                    break;
            }
        }
        refreshInstructions();
    }

    //endregion

    void refreshHud() {
        // Without any valid fix only the location readouts are blanked; altitude, speed and
        // distance are updated once a fix exists.
        if (!session.mapController.hasLastValidLocation()) {
            showLocationUnknown();
            return;
        }

        updateAltitude();
        updateSpeed();
        view.modeWidget.updateDistance();
    }

    /**
     * Rounds the measured distance to an integer before the unit system splits it into a number
     * and a unit.
     */
    void updateDistance(float distance) {
        session.unitLibrary.getUnitSystem().getDistanceString(Math.round(distance), distanceParts);
        view.straightWidget.setText(distanceParts[0], distanceParts[1]);
    }

    void updateMeasureVisibility() {
        view.straightWidget.setVisibility(session.mapToolLibrary.isMeasureEnabled() ? View.VISIBLE : View.GONE);
    }

    void hideHud() {
        view.hideControls();
    }

    void showHud() {
        view.showControls();
    }

    /**
     * Each runnable either reposts itself or is posted with a delay, so removing their callbacks
     * is what stops the battery, clock, overlay and playback loops; mockIndex is left unchanged.
     */
    void stopTimers() {
        compassHandler.removeCallbacks(compassRunnable);
        clockHandler.removeCallbacks(clockRunnable);
        overlayHandler.removeCallbacks(showOverlayRunnable);
        mockHandler.removeCallbacks(mockLocationRunnable);
    }

    /**
     * Hardware keys depend on the configured external input: a keyboard maps N to the start/stop
     * button and S to a navigation restart, and CARPE_ITER maps B to start/stop. Returns true only
     * for a handled key, so other keys fall through.
     */
    boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (session.mapController.getExternalInput()) {
            case KEYBOARD:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_N:
                        view.compassControls.clickButton();
                        return true;
                    case KeyEvent.KEYCODE_S:
                        session.restartNavigation();
                        return true;
                }
                break;
            case CARPE_ITER:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_B:
                        view.compassControls.clickButton();
                        return true;
                }
                break;
        }
        return false;
    }

    /**
     * Redraws the whole HUD either from the stepper indices (static display) or from live
     * navigator values, and stores pendingTurnText. Any exception is logged rather than thrown, so
     * a failed refresh can leave widgets partly updated.
     */
    void refreshInstructions() {
        try {
            Route route = session.navigationModelLibrary.getRoute();
            if (isStaticMode()) {
                if (route == null || instructionIndex == Integer.MIN_VALUE) {
                    resetHud();
                } else {
                    List<RouteInstruction> instructions = route.getRouteInstructions();
                    int last = instructions.size() - 1;
                    // Indices are clamped to the final instruction, so values kept from a longer
                    // route cannot go out of range.
                    int index = Math.min(instructionIndex, last);
                    int next = Math.min(nextInstructionIndex, last);
                    view.mapControls.setPrevEnabled(index > 0);
                    // Play is always enabled in STATIC, but in simulation only before the final
                    // instruction; next in simulation stops one instruction earlier, matching
                    // moveToInstruction's cap.
                    view.mapControls.setPlayEnabled(session.navigationMode == NavigationMode.STATIC || index < last);
                    view.mapControls.setNextEnabled(session.navigationMode == NavigationMode.SIMULATION ? index < last - 1 : index < last);
                    RouteInstruction instruction = instructions.get(index);
                    RouteInstruction nextInstruction = instructions.get(next);

                    view.modeWidget.setDistance(instruction.getLengthMeters());
                    view.updateDestinationImage(false);

                    int polylineIndex = instruction.getFirstMotherPolylineIndex();
                    // The remaining distance is looked up at the instruction's first polyline
                    // index in getRouteSegmentLengthsUpToDestination.
                    String[] parts = RouteUtils.getDistanceStrings(route.getRouteSegmentLengthsUpToDestination()[polylineIndex], session.unitLibrary.getUnitSystem());
                    view.destinationWidget.setText(parts[0], parts[1]);

                    // Remaining time sums the durations from the current instruction to the last.
                    // Example: durations of 10, 60, 120 and 30 s with index 1 give 210 s, shown as
                    // 3 minutes after integer division.
                    int duration = 0;

                    for (int i = last; i >= index; i--) {
                        instruction = instructions.get(i);
                        duration += instruction.getDurationSeconds();
                    }

                    view.updateTimerImage(false);
                    view.timerWidget.setText(TimeFormat.formatDuration(duration / 60));

                    // The next-turn label shows the destination description, a via point's simple
                    // description, or the street name, with "--" when the street is empty.
                    if (nextInstruction.getManeuver() == Maneuver.DESTINATION) {
                        view.clockWidget.setText(nextInstruction.getDescription());
                        view.clockWidget.showDestination();
                    } else {
                        if (nextInstruction.isViaPoint()) {
                            view.clockWidget.setText(nextInstruction.getDescriptionSimple());
                        } else {
                            String street = nextInstruction.getStreet();
                            view.clockWidget.setText(!TextUtils.isEmpty(street) ? street : "--");
                        }
                        view.clockWidget.setManeuver(nextInstruction.getManeuver());
                    }

                    pendingTurnText = nextInstruction.getTurnText(session.isVoiceStreetNameEnabled());

                    // The primary icon and routeWidget depend on how far the next instruction is
                    // from the end. Example with last 5: next 5 shows the destination and hides
                    // the alert, next 4 puts the destination in routeWidget, and next 3 shows
                    // instruction 4's maneuver there. The routeWidget distance is always the next
                    // instruction's length.
                    if (next == last) {
                        view.modeWidget.setDestinationImage();
                        view.setAlertVisibility(false);
                    } else if (next + 1 == last) {
                        view.modeWidget.setManeuverImage(nextInstruction.getManeuver());
                        view.setAlertVisibility(session.navigationStatus == NavigationStatus.ON);
                        view.routeWidget.setDestinationImage();
                        view.routeWidget.setDistance(nextInstruction.getLengthMeters());
                    } else {
                        view.modeWidget.setManeuverImage(nextInstruction.getManeuver());
                        view.setAlertVisibility(session.navigationStatus == NavigationStatus.ON);

                        RouteInstruction nextNextInstruction = instructions.get(next + 1);

                        view.routeWidget.setManeuverImage(nextNextInstruction.getManeuver());
                        view.routeWidget.setDistance(nextInstruction.getLengthMeters());
                    }
                    // Keeps the simulation multiplier readout in the speed widget current.
                    if (session.navigationMode == NavigationMode.SIMULATION) {
                        updateSpeed();
                    }
                }
            } else {
                NavigatorController navigatorController = session.navigationModelLibrary.getNavigatorController();
                // Live values are shown only when a route exists, the navigator is ready and the
                // state is ON_ROUTE; otherwise the HUD is reset.
                if (route != null && navigatorController.isReady() && session.navigationEventHandler.routeState == RouteState.ON_ROUTE) {
                    List<RouteInstruction> instructions = route.getRouteInstructions();
                    int last = instructions.size() - 1;
                    view.modeWidget.setDistance(navigatorController.getDistanceToNextTurnPoint());

                    int index = findNextWaypointIndex();
                    // Waypoint figures replace destination figures only when speechEnabled is set
                    // and a waypoint before the last remains. Example: with 4 waypoints, index 2
                    // uses waypoint 2, while index 3 falls back to the total remaining distance
                    // and time.
                    boolean hasNextWaypoint = session.speechEnabled && index < route.getWaypoints(false).size() - 1;
                    view.updateDestinationImage(session.speechEnabled);
                    String[] parts = RouteUtils.getDistanceStrings(hasNextWaypoint ? navigatorController.getDistanceToNextWaypoint(index) : navigatorController.getTotalRestDistance(), session.unitLibrary.getUnitSystem());
                    view.destinationWidget.setText(parts[0], parts[1]);

                    view.updateTimerImage(session.keepScreenOn);
                    int duration = hasNextWaypoint ? navigatorController.getTimeToNextWaypoint(index) : navigatorController.getEstimatedRestSeconds();
                    // keepScreenOn selects the arrival clock time, computed from the remaining
                    // minutes, over the remaining duration.
                    if (session.keepScreenOn) {
                        String[] data = TimeFormat.formatClockTime(duration / 60, DateFormat.is24HourFormat(session.activityRef.get()));
                        view.timerWidget.setText(data[0], data[1]);
                    } else {
                        view.timerWidget.setText(TimeFormat.formatDuration(duration / 60));
                    }

                    // The limit is shown as-is for METRIC and converted for IMPERIAL and NAUTICAL,
                    // so 100 becomes 62 or 54; any other unit system leaves the widget unchanged.
                    if (session.showSpeedLimit) {
                        Number speed = navigatorController.getMaxSpeed();
                        if (speed == null) {
                            view.elapsedWidget.setText("--");
                        } else {
                            switch (session.unitLibrary.getUnitSystem()) {
                                case METRIC:
                                    view.elapsedWidget.setText(String.valueOf(speed.intValue()), session.unitLibrary.getUnitSystem().abbrMetersPerSecondScale);
                                    break;
                                case IMPERIAL:
                                    view.elapsedWidget.setText(String.valueOf(Math.round(speed.intValue() * 0.6213712f)), session.unitLibrary.getUnitSystem().abbrMetersPerSecondScale);
                                    break;
                                case NAUTICAL:
                                    view.elapsedWidget.setText(String.valueOf(Math.round(speed.intValue() * 0.5399568f)), session.unitLibrary.getUnitSystem().abbrMetersPerSecondScale);
                                    break;
                            }
                        }
                    }

                    // Spoken limit alerts run only in REAL_TIME; simulation playback also reaches
                    // this branch but skips them.
                    if (session.navigationMode == NavigationMode.REAL_TIME) {
                        view.summaryPanel.updateSpeedLimit();
                        updateSpeedLimit();
                    }

                    RouteInstruction instruction = null;
                    // When getNextTurnPointIndex returns Integer.MIN_VALUE there is no turn point:
                    // the label and pendingTurnText keep their previous values, and the
                    // destination icon is shown below.
                    int turnPointIndex = navigatorController.getNextTurnPointIndex();
                    if (turnPointIndex != Integer.MIN_VALUE) {
                        instruction = instructions.get(turnPointIndex);
                        if (instruction.getManeuver() == Maneuver.DESTINATION) {
                            view.clockWidget.setText(instruction.getDescription());
                            view.clockWidget.showDestination();
                        } else {
                            if (instruction.isViaPoint()) {
                                view.clockWidget.setText(instruction.getDescriptionSimple());
                            } else {
                                String street = instruction.getStreet();
                                view.clockWidget.setText(!TextUtils.isEmpty(street) ? street : "--");
                            }
                            view.clockWidget.setManeuver(navigatorController.getManeuver());
                        }
                        pendingTurnText = instruction.getTurnText(session.isVoiceStreetNameEnabled());
                    }

                    // Shows the distance to the next waypoint with its label; this requires index
                    // to be a valid waypoint position.
                    if (session.showAltitude) {
                        parts = RouteUtils.getDistanceStrings(navigatorController.getDistanceToNextWaypoint(index), session.unitLibrary.getUnitSystem());
                        RouteInstruction wp = route.getWaypoints(false).get(index);
                        view.altitudeWidget.setText(parts[0] + " " + parts[1] + " • " + RouteUtils.getWaypointLabel(wp, session.resourceProxy));
                    }

                    if (session.showLaneGuidance) {
                        String street = navigatorController.getStreetName();
                        view.remainingWidget.setText(!TextUtils.isEmpty(street) ? street : "--");
                    }

                    // Uses the same icon rules as the static branch, with the navigator's current
                    // maneuver for the primary icon and the following instruction's maneuver for
                    // routeWidget.
                    if (turnPointIndex == last || turnPointIndex == Integer.MIN_VALUE) {
                        view.modeWidget.setDestinationImage();
                        view.setAlertVisibility(false);
                    } else if (turnPointIndex + 1 == last) {
                        view.modeWidget.setManeuverImage(navigatorController.getManeuver());
                        view.setAlertVisibility(session.navigationStatus == NavigationStatus.ON);
                        instruction = instructions.get(turnPointIndex);
                        view.routeWidget.setDestinationImage();
                        view.routeWidget.setDistance(instruction.getLengthMeters());
                    } else {
                        view.modeWidget.setManeuverImage(navigatorController.getManeuver());
                        view.setAlertVisibility(session.navigationStatus == NavigationStatus.ON);
                        instruction = instructions.get(turnPointIndex);
                        RouteInstruction nextInstruction = instructions.get(turnPointIndex + 1);
                        view.routeWidget.setManeuverImage(nextInstruction.getManeuver());
                        view.routeWidget.setDistance(instruction.getLengthMeters());
                    }
                } else {
                    resetHud();
                }
            }
        } catch (Exception e) {
            NavigationSession.LOGGER.log(Level.SEVERE, "HUD refresh error", e);
        }
    }

    /**
     * Restores the start state: refreshes the view and zoom controller, stops playback, and clears
     * mockIndex, both indices and pendingTurnText. In SIMULATION this returns the HUD to static
     * display with no position.
     */
    void resetHud() {
        view.refresh();
        session.mapZoomController.refresh();
        mockIndex = Integer.MIN_VALUE;
        mockHandler.removeCallbacks(mockLocationRunnable);
        instructionIndex = Integer.MIN_VALUE;
        nextInstructionIndex = Integer.MIN_VALUE;
        pendingTurnText = "";
    }

    /**
     * currentSpeed is zeroed, so the first over-limit reading after the fix returns is announced.
     */
    void showLocationUnknown() {
        currentSpeed = 0;
        view.distanceWidget.setText("--");
        view.speedWidget.setText("--");
        view.summaryPanel.hideSpeedLimit();
    }

    /**
     * Only SIMULATION shows the multiplier, so other modes need no redraw when it changes.
     */
    void refreshSimulationSpeed() {
        if (session.navigationMode != NavigationMode.SIMULATION) {
            return;
        }
        updateSpeed();
    }

    /**
     * Builds the status notification once a route exists and the navigator is ready. On route, the
     * title is the distance to the next turn plus its short description. The text holds the turn's
     * full description, then remaining distance, duration, arrival time and speed, then the same
     * figures for the next waypoint when one before the last remains.
     */
    void updateNotification() {
        Route route = session.navigationModelLibrary.getRoute();
        NavigatorController navigatorController = session.navigationModelLibrary.getNavigatorController();
        if (route != null && navigatorController.isReady()) {
            StringBuilder title = new StringBuilder();
            StringBuilder text = new StringBuilder();
            String speedText = null;
            // Current speed is included only in REAL_TIME and only when the fix carries speed.
            if (session.navigationMode == NavigationMode.REAL_TIME) {
                Location location = session.mapController.getMyLocation();
                if (location != null && location.hasSpeed()) {
                    speedText = Math.round(location.getSpeed() * session.unitLibrary.getUnitSystem().scaleToMetersPerSecond) + " "
                            + session.unitLibrary.getUnitSystem().abbrMetersPerSecondScale;
                }
            }
            Drawable drawable;
            if (session.navigationEventHandler.routeState == RouteState.ON_ROUTE) {
                // The icon colour is chosen by whether the system default theme is light.
                drawable = view.modeWidget.drawManeuver(navigatorController.getManeuver(),
                        !CoreUtils.isLightSystemDefaultTheme(session.activityRef.get().getApplicationContext()) ? -1 : -16777216, false);
                String[] parts = RouteUtils.getDistanceStrings(navigatorController.getDistanceToNextTurnPoint(), session.unitLibrary.getUnitSystem());
                title.append(parts[0]);
                title.append(" ");
                title.append(parts[1]);
                int turnPointIndex = navigatorController.getNextTurnPointIndex();
                if (turnPointIndex != Integer.MIN_VALUE) {
                    RouteInstruction instruction = route.getRouteInstructions().get(turnPointIndex);
                    title.append(" \u2022 ");
                    title.append(instruction.getDescriptionSimple());
                    text.append(instruction.getDescription());
                }
                parts = RouteUtils.getDistanceStrings(navigatorController.getTotalRestDistance(), session.unitLibrary.getUnitSystem());
                text.append("\n");
                text.append(parts[0]);
                text.append(" ");
                text.append(parts[1]);
                int minutes = navigatorController.getEstimatedRestSeconds() / 60;
                String duration = TimeFormat.formatDuration(minutes);
                text.append(" \u2022 ");
                text.append(duration);
                String[] clock = TimeFormat.formatClockTime(minutes, DateFormat.is24HourFormat(session.activityRef.get()));
                text.append(" \u2022 ");
                // The second clock part is appended, after a space, only when it is non-empty.
                text.append(clock[0] + (!TextUtils.isEmpty(clock[1]) ? " " + clock[1] : ""));
                if (!TextUtils.isEmpty(speedText)) {
                    text.append(" \u2022 ");
                    text.append(speedText);
                }
                int index = findNextWaypointIndex();
                if (index < route.getWaypoints(false).size() - 1) {
                    parts = RouteUtils.getDistanceStrings(navigatorController.getDistanceToNextWaypoint(index), session.unitLibrary.getUnitSystem());
                    text.append("\n");
                    text.append(parts[0]);
                    text.append(" ");
                    text.append(parts[1]);
                    minutes = navigatorController.getTimeToNextWaypoint(index) / 60;
                    duration = TimeFormat.formatDuration(minutes);
                    text.append(" \u2022 ");
                    text.append(duration);
                    clock = TimeFormat.formatClockTime(minutes, DateFormat.is24HourFormat(session.activityRef.get()));
                    text.append(" \u2022 ");
                    text.append(clock[0] + (!TextUtils.isEmpty(clock[1]) ? " " + clock[1] : ""));
                }
            } else {
                drawable = session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_straight, Density.XXXHDPI, view.modeWidget.iconSize, view.modeWidget.iconSize,
                        !CoreUtils.isLightSystemDefaultTheme(session.activityRef.get().getApplicationContext()) ? -1 : -16777216, false);
                // Off route, the icon is the straight maneuver, the distance is the value last
                // stored in modeWidget, and the title ends with the route-missed message.
                String[] parts = RouteUtils.getDistanceStrings(view.modeWidget.distance, session.unitLibrary.getUnitSystem());
                title.append(parts[0]);
                title.append(" ");
                title.append(parts[1]);
                title.append(" \u2022 ");
                title.append(session.resourceProxy.getString(ResourceProxy.string.navigation_message_route_missed));
                if (!TextUtils.isEmpty(speedText)) {
                    text.append(speedText);
                }
            }
            // Both icon paths must yield a BitmapDrawable, or the cast throws ClassCastException.
            session.notifyNotification(((BitmapDrawable) drawable).getBitmap(), title.toString(), text.toString());
        }
    }

    //region Voice commands

    void announceLocationUnknown() {
        // This and most entry points below route their work through runOnUiThread, which runs at
        // once on the UI thread and otherwise queues it, so they can be called from any thread.
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (session.voiceInstructionsEnabled) {
                    session.voiceController.speak(session.resourceProxy.getString(ResourceProxy.string.navigation_tts_location_unknown, session.getVoiceLanguage()));
                }
                CoreUtils.showToastOnUiThread(session.activityRef.get(), session.resourceProxy.getString(ResourceProxy.string.navigation_message_location_unknown), 1);
            }
        });
    }

    void requestRefresh() {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshInstructions();
            }
        });
    }

    /**
     * Composes a spoken turn, where Integer.MIN_VALUE marks an unknown distance. A distance of 0
     * speaks only the turn text, and a known distance with no text becomes a continue phrase.
     * Otherwise an optional "in <distance>, " prefix comes before the text, followed by a then
     * clause when enabled and present.
     */
    void speakTurnCommand(AudibleTurnCommand command) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String turnText = "";
                if (command.getTurnDistanceMeters() == 0) {
                    turnText += command.getTurnText();
                } else {
                    if (command.getTurnDistanceMeters() != Integer.MIN_VALUE && command.getTurnText() == null) {
                        String[] parts = TurnDistanceFormat.speechDistance(session, command.getTurnDistanceMeters());
                        String dist = parts[0] + " " + parts[1];
                        turnText += MessageFormat.format(session.resourceProxy.getString(ResourceProxy.string.navigation_tts_continue, session.getVoiceLanguage()), dist);
                    } else {
                        String prefix = "";
                        if (command.getTurnDistanceMeters() != Integer.MIN_VALUE) {
                            String[] parts = TurnDistanceFormat.speechDistance(session, command.getTurnDistanceMeters());
                            String dist = parts[0] + " " + parts[1];
                            prefix = session.resourceProxy.getString(ResourceProxy.string.navigation_tts_in, session.getVoiceLanguage()) + " " + dist + ", ";
                        }
                        turnText += prefix + command.getTurnText();
                        if (session.thenCommandsEnabled && command.hasThenCommand()) {
                            AudibleTurnCommand then = command.getThenCommand();
                            // The then clause is "<then> <text>" without a distance and "<then in>
                            // <distance>, <text>" with one, each joined after ". ".
                            if (then.getTurnDistanceMeters() == Integer.MIN_VALUE) {
                                turnText += ". " + session.resourceProxy.getString(ResourceProxy.string.navigation_tts_then, session.getVoiceLanguage()) + " " + then.getTurnText();
                            } else {
                                String[] parts = TurnDistanceFormat.speechDistance(session, then.getTurnDistanceMeters());
                                String dist = parts[0] + " " + parts[1];
                                turnText += ". " + session.resourceProxy.getString(ResourceProxy.string.navigation_tts_then_in, session.getVoiceLanguage()) + " " + dist + ", " + then.getTurnText();
                            }
                        }
                    }
                }

                // If the overlay is shown or about to be, it is hidden and its timer restarted, so
                // it stays hidden for another full delay after each prompt.
                if (isOverlayVisible() || overlayHandler.hasCallbacks(showOverlayRunnable)) {
                    showOverlayDelayed(true);
                }

                if (session.voiceInstructionsEnabled) {
                    session.voiceController.speak(turnText);
                }
            }
        });
    }

    /**
     * Hides the overlay and cancels its timer while a next-turn distance is known. Once only a
     * previous-turn distance is known, it schedules the overlay to reappear without restarting a
     * timer that is already pending.
     */
    void onDistanceCommand(DistanceCommand command) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (command.getNextTurnDistanceMeters() != Integer.MIN_VALUE) {
                    showOverlayDelayed(false);
                } else if (command.getPrevTurnDistanceMeters() != Integer.MIN_VALUE
                        && !overlayHandler.hasCallbacks(showOverlayRunnable)) {
                    showOverlayDelayed(true);
                }
            }
        });
    }

    /**
     * Speech and toast use the refetching message when rerouting is on and the route is not
     * static, and the route-missed message otherwise. With showDialog false both stay silent, but
     * the HUD is still reset and the route-missed icon shown.
     */
    void showRouteMissed(final boolean showDialog, final boolean staticRoute) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (session.voiceInstructionsEnabled && showDialog) {
                    session.voiceController.speak(session.resourceProxy.getString(session.reroutingEnabled && !staticRoute ? ResourceProxy.string.navigation_tts_refetching_route : ResourceProxy.string.navigation_tts_route_missed, session.getVoiceLanguage()));
                }
                resetHud();
                view.compassImage.setImageDrawable(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_route_missed));
                view.compassImage.setVisibility(View.VISIBLE);
                showOverlayDelayed(false);
                if (showDialog) {
                    CoreUtils.showToastOnUiThread(session.activityRef.get(), session.resourceProxy.getString(session.reroutingEnabled && !staticRoute ? ResourceProxy.string.navigation_message_refetching_route : ResourceProxy.string.navigation_message_route_missed), 1);
                }
            }
        });
    }

    /**
     * Hides the route-missed icon; only REAL_TIME schedules the overlay again.
     */
    void hideRouteMissed() {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.compassImage.setVisibility(View.GONE);
                if (session.navigationMode == NavigationMode.REAL_TIME) {
                    showOverlayDelayed(true);
                }
            }
        });
    }

    void showFinished() {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String text = session.resourceProxy.getString(ResourceProxy.string.navigation_tts_finish, session.getVoiceLanguage());

                if (session.voiceInstructionsEnabled) {
                    session.voiceController.speak(text);
                }
                CoreUtils.showToastOnUiThread(session.activityRef.get(), session.resourceProxy.getString(ResourceProxy.string.navigation_message_finish), 1);
                // In simulation the playback controls show stopped and play is disabled.
                if (session.navigationMode == NavigationMode.SIMULATION) {
                    view.mapControls.setPlaying(false);
                    view.mapControls.setPlayEnabled(false);
                }
            }
        });
    }

    /**
     * The progress values are applied to the view first, then the whole HUD is redrawn.
     */
    void updateTurnProgress(final int index, final Integer distance, final Integer duration) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.applyTheme(index, distance, duration);
                refreshInstructions();
            }
        });
    }

    void setSecondaryVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setDistanceVisibility(visible);
            }
        });
    }

    /**
     * Removing before reposting ensures a single once-per-second battery refresh loop, and the
     * loop restarts only when the widget ends up visible.
     */
    void setCompassVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setBatteryVisibility(visible);
                compassHandler.removeCallbacks(compassRunnable);
                if (view.batteryWidget.getVisibility() == View.VISIBLE) {
                    compassHandler.post(compassRunnable);
                }
            }
        });
    }

    /**
     * Same pattern as setCompassVisible for the clock loop: remove, then repost only if timeWidget
     * ends up visible.
     */
    void setClockVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setTimeVisibility(visible);
                clockHandler.removeCallbacks(clockRunnable);
                if (view.timeWidget.getVisibility() == View.VISIBLE) {
                    clockHandler.post(clockRunnable);
                }
            }
        });
    }

    void setRouteVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setRouteVisibility(visible);
            }
        });
    }

    void setAltitudeVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setIndicatorVisibility(visible);
            }
        });
    }

    void setSpeedVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setSpeedVisibility(visible);
            }
        });
    }

    void setTopBarVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setWidgetVisibility(visible);
            }
        });
    }

    void setBottomBarVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setClockVisibility(visible);
            }
        });
    }

    void setMenuVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setSummaryVisibility(visible);
            }
        });
    }

    /**
     * Registers the listener directly, without posting to the UI thread as the neighbouring
     * setters do.
     */
    void setOnMenuClickListener(final View.OnClickListener listener) {
        view.scaleBar.setClickListener(listener);
    }

    /**
     * After applying the visibility flags, restarts the battery and clock loops for whichever
     * widgets are visible. It then schedules the overlay when the HUD is shown, or hides it when
     * hidden.
     */
    void setHudVisible(final boolean visible) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.updateVisibilityFlags(visible);

                // Refresh time/compass
                compassHandler.removeCallbacks(compassRunnable);
                if (view.batteryWidget.getVisibility() == View.VISIBLE) {
                    compassHandler.post(compassRunnable);
                }
                clockHandler.removeCallbacks(clockRunnable);
                if (view.timeWidget.getVisibility() == View.VISIBLE) {
                    clockHandler.post(clockRunnable);
                }

                showOverlayDelayed(visible);
            }
        });
    }

    /**
     * The reset runs before the view adapts to the new mode, so no stepper or playback state
     * carries across modes.
     */
    void setMode(final NavigationMode mode) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetHud();

                view.updateForMode(mode);

                // Refresh time/compass
                compassHandler.removeCallbacks(compassRunnable);
                if (view.batteryWidget.getVisibility() == View.VISIBLE) {
                    compassHandler.post(compassRunnable);
                }
                clockHandler.removeCallbacks(clockRunnable);
                if (view.timeWidget.getVisibility() == View.VISIBLE) {
                    clockHandler.post(clockRunnable);
                }
            }
        });
    }

    /**
     * Route layer visibility follows whether the new status is ON; state is reset and timers are
     * restarted for visible widgets. Any status other than ON hides the overlay and cancels its
     * timer, while a switch to ON leaves the overlay as it was.
     */
    void setStatus(final NavigationStatus newStatus) {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setNavigationActive(newStatus == NavigationStatus.ON);

                resetHud();

                view.updateForStatus(newStatus);

                // Refresh time/compass
                compassHandler.removeCallbacks(compassRunnable);
                if (view.batteryWidget.getVisibility() == View.VISIBLE) {
                    compassHandler.post(compassRunnable);
                }
                clockHandler.removeCallbacks(clockRunnable);
                if (view.timeWidget.getVisibility() == View.VISIBLE) {
                    clockHandler.post(clockRunnable);
                }

                if (newStatus != NavigationStatus.ON) {
                    showOverlayDelayed(false);
                }
            }
        });
    }

    void showRouteTooLong() {
        // Do nothing
    }

    /**
     * Queues a full refreshInstructions on the UI thread, the same as requestRefresh.
     */
    void refreshOnUiThread() {
        session.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshInstructions();
            }
        });
    }

    //endregion

}
