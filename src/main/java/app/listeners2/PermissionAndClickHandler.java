/*
 * Handles a permission result for ImageActivity, a click in MainActivity's audio list and listener
 * invoke calls, all against one target that the caller supplies. The permission path saves the
 * wallpaper only if every requested permission was granted. The click path opens the audio
 * publication or shows a toast. The invoke path picks the listener method by kind and passes the
 * target as its argument.
 */
package app.listeners2;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.Map;

import app.collection.ItemClickListener2;
import org.torvitia.generic.AndroidUtils;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.EntryPoint;
import org.torvitia.lifeline.data.PublicationNavigator;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.ui.image.ImageActivity;
import org.torvitia.lifeline.ui.main.MainActivity;

public final class PermissionAndClickHandler implements h6.l_2.a_2, p4.f_2.a_2, androidx.activity.result.a_2, ItemClickListener2.OnItemClickCallback {
    public final int kind;
    public final Object target;

    public PermissionAndClickHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * The result is a map from permission name to a granted flag, as delivered for a
     * multiple-permission request.
     */
    @Override
    public final void a(Object obj) {
        boolean allGranted = true;
        ImageActivity imageActivity = (ImageActivity) this.target;
        Map map = (Map) obj;
        int i = ImageActivity.DEFAULT_VALUE;
        tb.j_2.f(imageActivity, "this$0");
        tb.j_2.e(map, "permGrantedMap");
        // An empty map counts as all granted, so the wallpaper is saved.
        if (!map.isEmpty()) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                // Stops at the first denied permission; a single denial is enough to show the
                // toast.
                if (!((Boolean) ((Map.Entry) it.next()).getValue()).booleanValue()) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (!allGranted) {
            Toast.makeText(imageActivity, R.string.permission_external_storage_denied, 0).show();
        } else {
            imageActivity.saveWallpaper();
        }
    }

    @Override // app.collection.ItemClickListener2.OnItemClickCallback
    public final void onItemClick(View view, int i) {
        MainActivity mainActivity = (MainActivity) this.target;
        int defaultIndex = MainActivity.DEFAULT_INDEX;
        tb.j_2.f(mainActivity, "this$0");
        RecyclerView recyclerView = mainActivity.audioRecyclerView;
        tb.j_2.c(recyclerView);
        // Uses the audio list, not the video list, and shows an audio-specific message on failure.
        Publication publicationAt = MainActivity.getPublicationAt(view, i, recyclerView);
        if (publicationAt == null || (!AndroidUtils.isNetworkAvailable(view.getContext()) && !mainActivity.getPresenter().isAvailableOffline(publicationAt))) {
            Toast.makeText(view.getContext(), mainActivity.getString(R.string.unable_to_find_audio), 0).show();
        } else {
            PublicationNavigator.openPublication(view.getContext(), publicationAt, EntryPoint.IN_APP.getValue());
        }
    }

    @Override // h6.l_2.a_2
    public final void invoke(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        // Kind 0 passes the target to Q as an o4.d_2; every other kind passes it to e0, so the
        // target's type must match the kind.
        switch (i) {
            case 0:
                ((com.google.android.exoplayer2.v_2.c_2) obj).Q((o4.d_2) obj2);
                return;
            default:
                ((com.google.android.exoplayer2.v_2.c_2) obj).e0((com.google.android.exoplayer2.q_2) obj2);
                return;
        }
    }
}
