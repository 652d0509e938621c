package text;

/**
 * The shrinker's outlined string helper: appends two parts to a builder and returns the whole text.
 */
public final class StringHelpers {

    private StringHelpers() {
    }

    /**
     * Appends value, then suffix, to builder and returns the builder's text, e.g. ("(", path, ")")
     * gives "(" + path + ")".
     */
    public static String appendBoth(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
