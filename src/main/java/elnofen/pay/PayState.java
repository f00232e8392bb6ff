/*
 * Three integer state codes, 0 through 2, as constants.
 */
package elnofen.pay;

public final class PayState {
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
}
