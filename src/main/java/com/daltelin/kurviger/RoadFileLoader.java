/*
 * Worker task that reads each named stream as a Paths JSON document with Jackson, turns it into
 * post-processed Roads and collects them in name order. Streams are closed after use. Only when
 * every stream parsed is the list posted to the UI thread as a RoadImportPoster; a single failure
 * is logged, with a toast when showErrors is set.
 */
package com.daltelin.kurviger;

import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.IOUtils;
import com.daltelin.rest.json.Paths;
import com.daltelin.rest.model.Roads;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

class RoadFileLoader implements Runnable {

    final List paths;
    final List streams;
    final KurvigerController controller;
    final boolean showErrors;

    RoadFileLoader(KurvigerController controller, List paths, List streams, boolean showErrors) {
        this.controller = controller;
        this.paths = paths;
        this.streams = streams;
        this.showErrors = showErrors;
    }

    @Override
    public void run() {
        final List<Roads> list = new ArrayList<>(paths.size());
        for (Iterator it = paths.iterator(); it.hasNext(); ) {
            final String path = (String) it.next();
            BufferedReader input = null;
            InputStream stream = null;
            try {
                // The stream is found by the name's index, so streams and paths must be in the
                // same order.
                stream = (InputStream) streams.get(paths.indexOf(path));
                input = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                final Paths paths = new ObjectMapper().readValue(input, Paths.class);
                final Roads roads = paths.asRoads();
                roads.postProcess();
                list.add(roads);
            } catch (Exception e) {
                KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
                if (showErrors) {
                    CoreUtils.showToastOnUiThread(controller.activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                }
            } finally {
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(stream);
            }
        }
        // The sizes match only if no stream failed, so a partial import is never posted.
        if (list.size() == paths.size()) {
            controller.activityRef.get().runOnUiThread(new RoadImportPoster(this, list));
        }
    }


}
