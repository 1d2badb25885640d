package app.sermon.download;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Forwards the onContextAvailable callback registered in the activity constructor to inject().
 */
public final class OwnerCallback implements OnContextAvailableListener {

    public final TapePlayerBaseActivity owner;

    public OwnerCallback(TapePlayerBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onContextAvailable(Context context) {
        owner.inject();
    }
}
