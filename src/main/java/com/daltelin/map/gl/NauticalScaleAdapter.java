/*
 * Formats nautical scale-bar labels. The NORMAL type uses the library text; other types show a
 * distance in metres or nautical miles followed by the zoom, rounded down.
 */
package com.daltelin.map.gl;

import com.daltelin.map.api.ScaleBarType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.oscim.scalebar.NauticalUnitAdapter;

class NauticalScaleAdapter extends NauticalUnitAdapter {

    private static final DecimalFormat nauticalFormat = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static final DecimalFormat nauticalRoundDownFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    static {
        nauticalRoundDownFormat.setRoundingMode(RoundingMode.DOWN);
    }

    private final MapView2 mapHost;

    NauticalScaleAdapter(MapView2 mapHost) {
        this.mapHost = mapHost;
    }

    @Override
    public String getScaleText(int nauticalMiles) {
        if (mapHost.getScaleBarType() == ScaleBarType.NORMAL)
            return super.getScaleText(nauticalMiles);

        // The value is divided by 1852 for nautical miles, so it is handled here as metres. Below
        // 926 it shows rounded metres, so 925 gives "930 m". Exactly 926 shows "0.5 nmi", and 2778
        // shows "1.5 nmi".
        String value = nauticalMiles < 926 ? roundToTens(nauticalMiles) + " m" : nauticalMiles == 926 ? "0.5 nmi" : nauticalFormat.format(nauticalMiles / 1852.0) + " nmi";
        // Rounding down keeps the zoom from being shown larger than it is.
        value += " - " + nauticalRoundDownFormat.format(mapHost.getZoom());
        return value;
    }

    private static int roundToTens(double value) {
        return (int) Math.round(value / 10) * 10;
    }
}
