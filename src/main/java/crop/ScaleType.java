package crop;

/** How the picture is fitted into the crop view. */
public enum ScaleType {
    FIT_CENTER,
    CENTER,
    CENTER_CROP,
    CENTER_INSIDE
}
