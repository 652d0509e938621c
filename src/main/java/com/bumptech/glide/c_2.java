package com.bumptech.glide;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Locale;

/** The app's static helpers that its file tasks and views call under this name. */
public final class c_2 {

    private c_2() {
    }

    /**
     * The document for a file or folder reached through a folder grant (removable storage, or a
     * folder the user picked): the persisted tree whose folder holds the path most closely is
     * walked down to it. Null when no grant covers the path or a part of it does not exist.
     */
    public static DocumentFile r(Context context, File file) {
        String path = file.getAbsolutePath();
        Uri bestTree = null;
        String bestRoot = null;
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (!permission.isWritePermission()) {
                continue;
            }
            Uri tree = permission.getUri();
            String root;
            try {
                root = d_2.X(context, tree);
            } catch (Exception e) {
                continue;
            }
            if (root == null) {
                continue;
            }
            if (root.endsWith(File.separator) && root.length() > 1) {
                root = root.substring(0, root.length() - 1);
            }
            boolean covers = path.equals(root) || path.startsWith(root + File.separator);
            if (covers && (bestRoot == null || root.length() > bestRoot.length())) {
                bestRoot = root;
                bestTree = tree;
            }
        }
        if (bestTree == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, bestTree);
        String rest = path.substring(bestRoot.length());
        for (String part : rest.split(File.separator)) {
            if (part.isEmpty()) {
                continue;
            }
            if (document == null) {
                return null;
            }
            document = document.findFile(part);
        }
        return document;
    }

    /** dp converted to whole pixels for this context's screen. */
    public static int m(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The MIME type that the file name's extension stands for; "image/jpeg" when unknown. */
    public static String v(String path) {
        String type = null;
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot < path.length() - 1) {
                String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return type != null ? type : "image/jpeg";
    }
}
