/*
 * Wraps a provider so that its value is computed at most once and then returned to every caller.
 * It uses double-checked locking on a volatile field that starts as a shared sentinel object.
 */
package scoped.provider;

import inject.Provider;

public final class ScopedProvider implements Provider {
  public static final Object UNINITIALIZED = new Object();
  /**
   * Holds the UNINITIALIZED sentinel until the first get completes; because the sentinel is an
   * object rather than null, a null result is cached too.
   */
  public volatile Object value = UNINITIALIZED;
  public volatile Provider provider;

  public ScopedProvider(ScopedProviderSource provider) {
    this.provider = provider;
  }

  public static Provider of(ScopedProviderSource provider) {
    return ((Object) provider instanceof ScopedProvider) ? provider : new ScopedProvider(provider);
  }

  @Override
  public final Object get() {
    Object result = value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Re-read under the lock because another thread may have stored the value between the
        // unsynchronized check and taking the monitor.
        result = value;
        if (result == UNINITIALIZED) {
          result = provider.get();

          /*
           * Get the current instance again, in case it has been set by a recursive call
           * to get().
           */
          Object currentInstance = value;
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + currentInstance
                    + " & "
                    + result
                    + ". This is likely due to a "
                    + "circular dependency.");
          }

          value = result;
          // The source is dropped once the value is stored, since no later call reads it.
          provider = null;
        }
      }
    }
    return result;
  }
}
