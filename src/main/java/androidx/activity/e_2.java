package androidx.activity;

import androidx.fragment.app.c0_2;

import lambdas.NoArgFunction;

public final class e_2 implements NoArgFunction {

    public final ComponentActivity a;

    /**
     * The c0_2 is stored as a ComponentActivity. invoke always returns null.
     */
    public e_2(c0_2 owner) {
        this.a = owner;
    }

    @Override
    public final Object invoke() {
        this.a.reportFullyDrawn();
        return null;
    }
}
