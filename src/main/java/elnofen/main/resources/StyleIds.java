/*
 * Two named integer constants, inlined into any code that reads them.
 */
package elnofen.main.resources;

public final class StyleIds {
    public static final int Theme_Translucent = 2131361793;
    public static final int transparent = 2131361792;

    public StyleIds() {
    }
}
