package com.daltelin.map.gl;

import com.daltelin.map.api.ScaleBarType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.oscim.scalebar.ImperialUnitAdapter;

/**
 * In non-NORMAL scale bar types, the text shows the distance followed by the zoom.
 */
class ImperialScaleAdapter extends ImperialUnitAdapter {
    private static final DecimalFormat roundedFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static final DecimalFormat preciseFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    static {
        // Rounding down means the zoom is never shown larger than it is, for example 1.29
        // is shown as 1.2.
        preciseFormat.setRoundingMode(RoundingMode.DOWN);
    }

    private final MapView2 host;

    ImperialScaleAdapter(MapView2 host) {
        this.host = host;
    }

    @Override
    public String getScaleText(int length) {
        if (host.getScaleBarType() == ScaleBarType.NORMAL)
            return super.getScaleText(length);

        // Below 5280 ft the value is shown in feet rounded to tens, for example 1234 becomes 1230
        // ft; from there on it is shown in miles with up to one decimal, for example 7920 becomes
        // 1.5 mi.
        String distanceText = (length < 5280) ? (roundToTens(length) + " ft") : (roundedFormat.format(length / 5280d) + " mi");
        return distanceText + " - " + preciseFormat.format(host.getZoom());
    }

    private static int roundToTens(double d) {
        return (int) Math.round(d / 10) * 10;
    }
}
