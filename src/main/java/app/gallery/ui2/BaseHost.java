package app.gallery.ui2;

import com.google.gson.reflect.TypeToken;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.ArrayList;

/**
 * Concrete, final subclass of TypeToken with no added state or behavior.
 */
public final class BaseHost extends TypeToken<ArrayList<PicturePOJO>> {
  public BaseHost() {
    super();
  }
}
