/*
 * Runs on the UI thread with the parsed roads: with showErrors it opens the import dialog, whose
 * positive button post-processes the first Roads' hints; otherwise it post-processes those hints
 * and loads the first Roads straight away.
 */
package com.daltelin.kurviger;

import com.daltelin.rest.model.Roads;

import java.util.List;

class RoadImportPoster implements Runnable {

    final List roadList;
    final RoadFileLoader loader;

    RoadImportPoster(RoadFileLoader loader, List list) {
        super();
        this.loader = loader;
        roadList = list;
    }

    @Override
    public void run() {
        if (loader.showErrors) {
            loader.controller.routingLibrary.dialogImportRoad(roadList, loader.paths, new ImportDialogListener(this));
        } else {
            loader.controller.restKurvigerLibrary.postProcess(((Roads) roadList.get(0)).hints);
            loader.controller.routingLibrary.processRoads((Roads) roadList.get(0), false, false);
        }
    }
}
