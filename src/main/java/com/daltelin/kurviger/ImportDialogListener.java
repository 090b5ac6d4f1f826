/*
 * Dialog callback whose positive button sends the hints of the first imported Roads, reached
 * through its RoadImportPoster, to restKurvigerLibrary.postProcess.
 */
package com.daltelin.kurviger;

import com.daltelin.rest.model.Roads;
import com.daltelin.routing.ImportListener;

class ImportDialogListener implements ImportListener {

    final RoadImportPoster poster;

    ImportDialogListener(RoadImportPoster poster) {
        super();
        this.poster = poster;
    }

    @Override
    public void onPositiveButton() {
        poster.loader.controller.restKurvigerLibrary.postProcess(((Roads) poster.roadList.get(0)).hints);
    }
}
