package app.gallery.ui2;

import base.BaseHolder;

/**
 * Concrete, final subclass of BaseHolder with no added state or behavior.
 */
public final class BaseHost extends BaseHolder {
  public BaseHost() {
    super();
  }
}
