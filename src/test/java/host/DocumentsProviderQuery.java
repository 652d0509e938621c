package host;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's part of ContentResolver.query for a documents provider. On a device, ContentResolver.query(uri,
 * projection, selection, args, sortOrder) reaches a provider through its Bundle form; Robolectric's resolver calls the
 * provider's five-argument query instead, which DocumentsProvider refuses ("Pre-Android-O query format"). This shadow
 * hands that call to the Bundle form, as the device's resolver does, so the documents stand-in answers DocumentFile
 * and DocumentsContract queries. Enabled with @Config(shadows = DocumentsProviderQuery.class) or robolectric.properties.
 */
@Implements(DocumentsProvider.class)
public class DocumentsProviderQuery {
    @RealObject
    private DocumentsProvider provider;

    @Implementation
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Bundle queryArgs = new Bundle();
        if (selection != null) queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        if (selectionArgs != null) queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        if (sortOrder != null) queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        return provider.query(uri, projection, queryArgs, null);
    }
}
