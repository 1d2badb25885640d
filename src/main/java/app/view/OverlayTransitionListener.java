/*
 * Keeps a view visible in a scene root's overlay while a transition runs and takes it out when the
 * transition ends. The overlay is fetched each time through a MultiTypeWrapper built from
 * sceneRoot. a removes the view; c also clears the save_overlay_view tag on overlayHost and
 * unregisters this listener from the ended transition. e puts the view back into the overlay if it
 * has no parent. Otherwise it cancels the transition's running animators and notifies a copy of
 * its listener list.
 */
package app.view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import java.util.ArrayList;

import org.torvitia.lifeline.R;

public final class OverlayTransitionListener extends l_2 {
    public final a0_2 transition;
    public final View overlayHost;
    public final View overlayView;
    public final ViewGroup sceneRoot;

    public OverlayTransitionListener(a0_2 transition, ViewGroup viewGroup, View view, View view2) {
        this.transition = transition;
        this.sceneRoot = viewGroup;
        this.overlayView = view;
        this.overlayHost = view2;
    }

    @Override
    public final void a() {
        ((ViewGroupOverlay) new MultiTypeWrapper(sceneRoot).value).remove(overlayView);
    }

    @Override
    public final void c(i_2 endedTransition) {
        overlayHost.setTag(R.id.save_overlay_view, null);
        ((ViewGroupOverlay) new MultiTypeWrapper(sceneRoot).value).remove(overlayView);
        endedTransition.x(this);
    }

    @Override
    public final void e() {
        // A view without a parent is not in the overlay yet, so it is added back; a view that
        // still has a parent goes to the cancel branch.
        if (overlayView.getParent() == null) {
            ((ViewGroupOverlay) new MultiTypeWrapper(sceneRoot).value).add(overlayView);
        } else {
            // cancel the running animators, then notify the transition's listeners
            final i_2 target = this.transition;
            final ArrayList<Animator> animators = target.v;
            int size = animators.size();
            // Walks backwards from the last index, so cancelling animators from the end stays
            // within the list's bounds.
            while (--size >= 0) {
                animators.get(size).cancel();
            }
            final ArrayList<i_2.d_2> listeners = target.z;
            if (listeners != null && listeners.size() > 0) {
                // Listeners are called from a clone, so a listener that adds or removes listeners
                // during b() does not disturb the loop.
                final ArrayList list = (ArrayList) target.z.clone();
                final int count = list.size();
                for (int i = 0; i < count; i++) {
                    ((i_2.d_2) list.get(i)).b();
                }
            }
        }
    }
}
