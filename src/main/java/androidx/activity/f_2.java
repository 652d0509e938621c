/*
 * Saved-state provider that forwards saveState to one of three owners chosen by the tag: 0 calls
 * ComponentActivity.v, 1 calls c0_2.y, and any other tag calls Y on a u0_2. In each case the
 * stored owner is cast to match.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.c0_2;
import androidx.fragment.app.u0_2;

import savedstate.StateProvider;

public final class f_2 implements StateProvider {

    public final int a;
    public final Object b;

    public f_2(Object owner, int type) {
        this.a = type;
        this.b = owner;
    }

    @Override
    public final Bundle saveState() {
        int type = this.a;
        Object owner = this.b;
        switch (type) {
            case 0:
                return ComponentActivity.v((ComponentActivity) owner);
            case 1:
                return c0_2.y((c0_2) owner);
            default:
                return ((u0_2) owner).Y();
        }
    }
}
