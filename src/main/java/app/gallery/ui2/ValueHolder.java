/*
 * Subclasses Gson's TypeToken so its type is ArrayList<PicturePOJO>, and keeps the constructor's
 * value.
 */
package app.gallery.ui2;

import com.google.gson.reflect.TypeToken;
import com.velradex.gallery.smart.entity.PicturePOJO;

import java.util.ArrayList;

public final class ValueHolder extends TypeToken<ArrayList<PicturePOJO>> {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
