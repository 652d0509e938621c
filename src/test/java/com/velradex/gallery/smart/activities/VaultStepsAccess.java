package com.velradex.gallery.smart.activities;

import android.content.Intent;

/** VaultSteps for tests outside this package. */
public final class VaultStepsAccess {
    private VaultStepsAccess() {
    }

    public static Intent pickedFolder(String path) {
        return VaultSteps.pickedFolder(path);
    }

    public static java.util.List<String> rows(int kind) {
        return VaultSteps.rows(kind);
    }

    public static java.util.List<String> texts(android.view.View view) {
        return VaultSteps.texts(view);
    }

    public static void reset() {
        VaultSteps.resetStatics();
    }
}
