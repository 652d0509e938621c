package scoped.provider;

import inject.Provider;

/**
 * A {@link Provider} that {@link ScopedProvider#of} wraps so its value is created only once.
 */
public interface ScopedProviderSource extends Provider {}
