package helpers;

/**
 * The storage side of the media selection settings: d_2.U0/V0 keep it in PictureSelectionConfig while a
 * folder scan runs.
 */
public final class StorageHelper {
    private static final StorageHelper INSTANCE = new StorageHelper();

    public static StorageHelper getInstance() {
        return INSTANCE;
    }

    /** How many threads a folder scan may use: one a processor. */
    public static int getThreadCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
