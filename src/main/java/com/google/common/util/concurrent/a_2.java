/*
 * Runs one of two actions as a Callable, chosen by kind a, with the stored objects b and c as its
 * inputs.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import java.util.List;
import java.util.concurrent.Callable;

public final class a_2 implements Callable {
    public final int a;
    public final Object b;
    public final Object c;

    public a_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object call() throws Exception {
            switch (a) {
                case 0:
                    // Runs the callable under the supplied thread name, then restores the old name.
                    final Supplier nameSupplier = (Supplier) b;
                    final Callable callable = (Callable) c;
                    Thread currentThread = Thread.currentThread();
                    String oldName = currentThread.getName();
                    // trySetName reports whether the rename took effect, and only then does the
                    // finally block put the old name back, which it does even when the callable
                    // throws.
                    boolean restoreName = Callables.trySetName((String) nameSupplier.get(), currentThread);
                    try {
                        return callable.call();
                    } finally {
                        if (restoreName) {
                            Callables.trySetName(oldName, currentThread);
                        }
                    }
                default:
                    // Every kind other than 0 lands here, and b and c are cast, so a mismatched
                    // kind fails with a ClassCastException.
                    return UserMetadata.b((UserMetadata) b, (List) c);
            }
    }
}
