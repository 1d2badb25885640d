/*
 * Adapts three kinds of callback onto one target object chosen by the caller: a token-exchange
 * result, a list item click and a listener invoke call. The token path casts the target to
 * AuthRepo, stores the updated state, notifies the listener and then broadcasts a hashed user id
 * to other allowed installed packages. The click path casts the target to MainActivity and opens
 * the clicked video publication or shows a toast. The invoke path uses the stored kind to pick
 * which listener method runs. Each path casts the target, so only the path that matches the object
 * passed in will work.
 */
package app.listeners2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.auth0.android.jwt.JWT;
import com.google.android.exoplayer2.i_2;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.collection.ItemClickListener2;
import auth.AuthConstants;
import auth.AuthEvent;
import auth.AuthListener;
import auth.AuthRepo;
import auth.AuthStateProvider;
import auth.AuthStateStore;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.client.AuthException;
import net.openid.appauth.g_2;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.EntryPoint;
import org.torvitia.lifeline.data.PublicationNavigator;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.ui.main.MainActivity;

/**
 * One instance serves only the interface whose target type matches; calling another path throws
 * ClassCastException on the cast.
 */
public final class CallbackAdapter implements com.google.android.exoplayer2.l_2.e_2, h6.l_2.a_2, g_2.b_2, ItemClickListener2.OnItemClickCallback {
    /**
     * Read only by invoke: 1 selects the b0 call and every other value selects t().
     */
    public final int kind;
    public final Object target;

    public CallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // net.openid.appauth.g_2.b_2
    public final void a(net.openid.appauth.q_2 tokenResponse, AuthorizationException authorizationException) {
        // The whole body is wrapped so that checked exceptions, such as from
        // MessageDigest.getInstance, are rethrown without being declared.
        try {
            AuthRepo authRepo = (AuthRepo) this.target;
            tb.j_2.f(authRepo, "this$0");
            // A non-null response means the exchange succeeded; a null response goes to the
            // failure branch at the end.
            if (tokenResponse != null) {
                net.openid.appauth.d_2 authState = authRepo.authState;
                tb.j_2.c(authState);
                authState.g(tokenResponse, authorizationException);
                net.openid.appauth.d_2 updatedState = authRepo.authState;
                // The state is saved before any listener is told, so listeners that read the store
                // see the new tokens.
                AuthStateProvider stateStore = authRepo.stateStore;
                ((AuthStateStore) stateStore).saveState(updatedState);
                String str = authRepo.tag;
                Log.i(str, "Finishing code exchange");
                AuthListener authListener = authRepo.listener;
                if (authListener != null) {
                    authListener.onEvent(AuthEvent.AUTH_CODE_EXCHANGE_FINISH);
                }
                Log.i(str, "Finishing login");
                AuthListener authListener2 = authRepo.listener;
                if (authListener2 != null) {
                    AuthEvent loginEvent = AuthEvent.AUTH_LOGIN_START;
                    authListener2.onLoginStart();
                }
                // With no context the login still counts as finished, but no broadcast is sent.
                Context context = authRepo.context;
                if (context != null) {
                    net.openid.appauth.d_2 readState = ((AuthStateStore) stateStore).readState();
                    // The token is read back from the store rather than taken from the response,
                    // and the "SsoId" claim is parsed from it as a JWT; a missing state or token
                    // leaves the id null.
                    String token = readState == null ? null : readState.d();
                    String ssoId = token == null ? null : new JWT(token).a("SsoId").a();
                    Collection arrayList = new ArrayList();
                    for (Object obj : AuthConstants.allowedPackages) {
                        String str2 = (String) obj;
                        // A package is kept only if it has a launch intent and passes the check
                        // against this app's own package name.
                        if (context.getPackageManager().getLaunchIntentForPackage(str2) != null && !tb.j_2.a(str2, context.getPackageName())) {
                            arrayList.add(obj);
                        }
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        String str3 = (String) it.next();
                        Intent intent = new Intent();
                        // The intent names its component explicitly, so it can reach only that
                        // package's login receiver.
                        intent.setComponent(new ComponentName(str3, AuthConstants.loginReceiverName));
                        String str4 = AuthConstants.userGuidHashKeyName;
                        String hash;
                        if (ssoId == null) {
                            hash = null;
                        } else {
                            // SHA-256 gives 32 bytes, which encode to 64 lowercase hex characters.
                            byte[] digest = MessageDigest.getInstance("SHA-256").digest(ssoId.getBytes(zb.a_2.b));
                            tb.j_2.e(digest, "hash");
                            StringBuffer stringBuffer = new StringBuffer();
                            for (byte b : digest) {
                                // Masking with 255 turns the signed byte into 0..255, so byte -1
                                // becomes "ff" and not a sign-extended value; byte 10 gives "a",
                                // which is padded to "0a".
                                String hexString = Integer.toHexString(b & 255);
                                if (hexString.length() == 1) {
                                    stringBuffer.append('0');
                                }
                                stringBuffer.append(hexString);
                            }
                            hash = stringBuffer.toString();
                            tb.j_2.e(hash, "hexString.toString()");
                        }
                        // When there is no id, the extra is put with a null value rather than left
                        // out.
                        intent.putExtra(str4, hash);
                        Collection queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
                        tb.j_2.e(queryBroadcastReceivers, "context.packageManager.q…dcastReceivers(intent, 0)");
                        // The broadcast goes out only when the target package declares a matching
                        // receiver, so packages without one are skipped.
                        if (!queryBroadcastReceivers.isEmpty()) {
                            context.sendBroadcast(intent);
                        }
                    }
                    return;
                }
                return;
            }
            // On failure the exception is expected to be non-null; its message is wrapped in an
            // AuthException and passed to failLogin.
            tb.j_2.c(authorizationException);
            authRepo.failLogin(new AuthException(authorizationException.getMessage()));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override // app.collection.ItemClickListener2.OnItemClickCallback
    public final void onItemClick(View view, int i) {
        MainActivity mainActivity = (MainActivity) this.target;
        int defaultIndex = MainActivity.DEFAULT_INDEX;
        tb.j_2.f(mainActivity, "this$0");
        RecyclerView recyclerView = mainActivity.videosRecyclerView;
        tb.j_2.c(recyclerView);
        // A null publication, for example when nothing is found at the clicked position, shows the
        // same toast as being offline.
        Publication publicationAt = MainActivity.getPublicationAt(view, i, recyclerView);
        // Offline use is allowed only for publications that the presenter reports as available
        // offline.
        if (publicationAt == null || (!AndroidUtils.isNetworkAvailable(view.getContext()) && !mainActivity.getPresenter().isAvailableOffline(publicationAt))) {
            Toast.makeText(view.getContext(), mainActivity.getString(R.string.unable_to_find_video_message), 0).show();
        } else {
            PublicationNavigator.openPublication(view.getContext(), publicationAt, EntryPoint.IN_APP.getValue());
        }
    }

    @Override // h6.l_2.a_2
    public final void invoke(Object obj) {
        // For kind 1 the target must be the object that b0 takes; any other kind ignores the
        // target.
        switch (this.kind) {
            case 1:
                ((com.google.android.exoplayer2.v_2.c_2) obj).b0((i_2) this.target);
                return;
            default:
                ((n4.b_2) obj).t();
                return;
        }
    }

    // Rethrows checked exceptions (such as from MessageDigest) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged; the
        // declared return type lets callers write throw.
        throw (T) thrown;
    }
}
