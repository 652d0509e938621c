/*
 * Listener that runs a static hook on its owner once a context becomes available, chosen by the
 * tag: 0 calls ComponentActivity.w, and any other tag casts the owner back to c0_2 and calls
 * c0_2.x. The context argument is not used.
 */
package androidx.activity;

import android.content.Context;

import androidx.fragment.app.c0_2;

import contextaware.ContextAvailableListener;

public final class g_2 implements ContextAvailableListener {
    public final int a;
    public final ComponentActivity b;

    public g_2(c0_2 owner, int type) {
        this.a = type;
        this.b = owner;
    }

    @Override
    public final void onContextAvailable(Context context) {
        int type = this.a;
        ComponentActivity owner = this.b;
        switch (type) {
            case 0:
                ComponentActivity.w(owner);
                return;
            default:
                c0_2.x((c0_2) owner);
                return;
        }
    }
}
