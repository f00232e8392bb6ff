/*
 * An empty package-private class with no members or behavior.
 */
package elnofen.Alipay;

class AlipayUtil {
}
