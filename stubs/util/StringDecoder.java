// Stand-in: the app hides its own strings behind this decoder, and none of them is decoded here.
// decode returns the id as its text, with no table and no decoding.
package util;

public final class StringDecoder {
    public static String decode(long id) {
        return Long.toString(id);
    }
}
