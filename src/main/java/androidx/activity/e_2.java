package androidx.activity;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function0;

public final class e_2 implements Function0 {

    public final ComponentActivity a;

    /**
     * The FragmentActivity is stored as a ComponentActivity. invoke always returns null.
     */
    public e_2(FragmentActivity owner) {
        this.a = owner;
    }

    @Override
    public final Object invoke() {
        this.a.reportFullyDrawn();
        return null;
    }
}
