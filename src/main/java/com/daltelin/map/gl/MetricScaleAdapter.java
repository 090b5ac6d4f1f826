/*
 * Formats metric scale-bar labels. For the NORMAL scale bar type it uses the library text;
 * otherwise it shows the distance followed by the current zoom, as in "250 m - 14.8".
 */
package com.daltelin.map.gl;

import com.daltelin.map.api.ScaleBarType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.oscim.scalebar.MetricUnitAdapter;

class MetricScaleAdapter extends MetricUnitAdapter {

    /**
     * Locale.ROOT keeps a dot as the decimal separator on every device locale. The "0.#" pattern
     * drops a trailing zero, so 3000 m shows as "3 km" and 2500 m as "2.5 km".
     */
    private static final DecimalFormat kilometreFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static final DecimalFormat roundDownFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    static {
        // Rounding down keeps the shown zoom from rounding up, so 1.99 shows as 1.9.
        roundDownFormat.setRoundingMode(RoundingMode.DOWN);
    }

    private final MapView2 mapHost;

    MetricScaleAdapter(MapView2 mapHost) {
        this.mapHost = mapHost;
    }

    @Override
    public String getScaleText(int meters) {
        if (mapHost.getScaleBarType() == ScaleBarType.NORMAL)
            return super.getScaleText(meters);

        String value = meters < 1000 ? roundToTens(meters) + " m" : kilometreFormat.format(meters / 1000.0) + " km";
        value += " - " + roundDownFormat.format(mapHost.getZoom());
        return value;
    }

    /**
     * Rounds to the nearest ten: 994 gives 990, while 995 gives 1000. That value is still labelled
     * "1000 m" because the metre branch is chosen before rounding.
     */
    private static int roundToTens(double value) {
        return (int) Math.round(value / 10) * 10;
    }
}
