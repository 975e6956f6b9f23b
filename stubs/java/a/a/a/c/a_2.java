/*
 * Stand-in for an internal of the Xiaomi billing client (its obfuscated names kept, as the first
 * commit's copy of the client calls them; the library is not served here). See k.
 */
package a.a.a.c;

/** The orientation of the web payment page. */
public class a_2 {
    public static int b;
}
