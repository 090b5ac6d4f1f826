/*
 * Shows the battery level in a HUD widget. The constructor, and each later updateBattery call,
 * reads the last battery broadcast, picks a charging or plain icon and writes the level as a
 * percentage; if any value is missing it shows the plain icon and "--".
 */
package com.daltelin.navigation;

import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_battery;
import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_battery_charging;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Density;
import com.daltelin.core.HudWidget;

import java.util.Locale;

class BatteryWidget extends HudWidget {
    private final HudController holder;

    BatteryWidget(HudController holder) {
        super(holder.session.activityRef.get());
        this.holder = holder;
        setColor(holder.session.displayColorBackground, holder.session.displayColorText);
        updateBattery();
    }

    void updateBattery() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing, so this is a one-off read and nothing changes until updateBattery runs
        // again.
        Intent batteryStatus = holder.session.activityRef.get().registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isDay = holder.session.displayColorIcon == null && ColorUtils.isDark(holder.session.displayColorBackground);
        // Each extra defaults to -1 when absent, so one missing value sends the whole widget to
        // the placeholder branch.
        if (level != -1 && scale != -1 && status != -1) {
            // A FULL status counts as charging, so a full battery gets the charging icon.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            setImage(holder.session.routeOverlay.getDrawable(isCharging ? navigation_ic_battery_charging : navigation_ic_battery, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), holder.session.displayColorIcon, isDay));
            // Integer division truncates: level 37 with scale 50 gives 3700 / 50 = 74, shown as
            // "74%".
            setText(String.format(Locale.ROOT, "%d%%", 100 * level / scale));
        } else {
            setImage(holder.session.routeOverlay.getDrawable(navigation_ic_battery, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), holder.session.displayColorIcon, isDay));
            setText("--");
        }
    }
}
