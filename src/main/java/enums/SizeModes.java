package enums;

/**
 * The ways a cropped result may be sized: 1 as cropped, 2 sampled down, 3 resized inside the
 * requested size, 4 resized to fit it, 5 resized to exactly it. A mode is written to a parcel as
 * its index in codes(5).
 */
public final class SizeModes {
    private SizeModes() {
    }

    /** The first count modes, in order: {1, 2, ..., count}. */
    public static int[] codes(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    /** The index of a mode in codes(..). */
    public static int code(int mode) {
        return mode - 1;
    }
}
