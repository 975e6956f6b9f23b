/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.e;

/** The app's package name (a) and the current session (c). */
public class s {
    private static final s INSTANCE = new s();
    public String a;
    public String c;

    public static s a() {
        return INSTANCE;
    }
}
