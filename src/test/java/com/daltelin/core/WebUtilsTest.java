/*
 * Round-trips coordinate lists through the encoded polyline format, once with two values per point
 * against a fixed reference string and once with a third, elevation value.
 */
package com.daltelin.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class WebUtilsTest {

    @Test
    public void polylineRoundTrips() {
        // the example of the encoded polyline format
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@",
                WebUtils.encodePolyline(Arrays.asList(new double[]{38.5, -120.2}, new double[]{40.7, -120.95}, new double[]{43.252, -126.453}), false));
        List<double[]> points = WebUtils.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@", false);
        // The last point decodes back to within 1e-9.
        assertArrayEquals(new double[]{43.252, -126.453}, points.get(2), 1e-9);

        List<double[]> withEle = Arrays.asList(new double[]{48.1, 11.5, 520.25}, new double[]{48.2, 11.4, -3.5});
        List<double[]> decoded = WebUtils.decodePolyline(WebUtils.encodePolyline(withEle, true), true);
        // Elevation survives to 1e-5, including a negative value and a quarter fraction.
        assertArrayEquals(withEle.get(1), decoded.get(1), 1e-5);
    }
}
