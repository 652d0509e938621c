package helpers;

/**
 * The settings side of the media selection settings: d_2.U0/V0 keep it in PictureSelectionConfig while a
 * folder scan runs.
 */
public final class SettingsHelper {
    private static final SettingsHelper INSTANCE = new SettingsHelper();

    public static SettingsHelper getInstance() {
        return INSTANCE;
    }

    /** Cloud media is left out of the scans: the gallery shows what lies on the device. */
    public static boolean isCloudMediaDisabled() {
        return true;
    }
}
