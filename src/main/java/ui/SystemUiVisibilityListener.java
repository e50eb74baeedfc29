package ui;

import android.app.Service;
import android.view.View;

/**
 * When the system bars show or hide, the marker service lays its marker out again.
 */
public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final Service service;

    public SystemUiVisibilityListener(Service service) {
        this.service = service;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        service.onConfigurationChanged(service.getResources().getConfiguration());
    }
}
