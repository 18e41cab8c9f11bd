package app.dialog;

import android.content.DialogInterface;

/**
 * A no-op implementation of {@link android.content.DialogInterface.OnClickListener}
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * Does nothing for any dialog or button index.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}
