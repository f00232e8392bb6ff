/*
 * Holds the payment service address as one shared string constant.
 */
package elnofen.pay;

public class AlipayConfig {

    public static final String ALIPAY_URL = "https://msp.alipay.com/x.htm";
}
