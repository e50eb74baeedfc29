/*
 * A click handler that keeps the guide line service and passes each click on to that service's
 * selectLine method.
 */
package helpers;

import android.view.View;

import com.galnotra.jejemon.billardpathfinder.GuideLineService;

/**
 * Selects line 2 with its colour button.
 */
public final class SelectLine2Listener implements View.OnClickListener {
    public final GuideLineService service;

    public SelectLine2Listener(GuideLineService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is not used. line2ColorButton is read at each click, so the service's
        // current button is the one selected.
        service.selectLine(service.line2ColorButton);
    }
}
