package crop;

/** When the crop window shows its rule-of-thirds lines. */
public enum GuidelinesMode {
    OFF,
    ON_TOUCH,
    ON
}
