/*
 * Wraps one DelayedAction target immutably. Class initialization also sets DEFAULT_VALUE to 0 and
 * builds an AuthUiHelper.
 */
package app.cache.requests;

import app.auth.flow.AuthUiHelper;

public final class TargetHolder {
    public static final int DEFAULT_VALUE;

    public final DelayedAction target;

    static {
        DEFAULT_VALUE = 0;
        new AuthUiHelper(18);
    }

    public TargetHolder(DelayedAction target) {
        this.target = target;
    }
}
