package strings;

/**
 * The shrinker's outlined string concatenation (also called as util.FragmentTransactions.concat).
 */
public final class StringHelper {

    private StringHelper() {
    }

    /** first followed by second, e.g. ("/", "Camera") gives "/Camera". */
    public static String concat(String first, String second) {
        return first + second;
    }
}
