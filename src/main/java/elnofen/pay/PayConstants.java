/*
 * Shared key names and separators for building and parsing payment parameter strings.
 */
package elnofen.pay;

final class PayConstants {

    public static final String keyName = "key";

    public static final String actionKey = "action";
    public static final String updateAction = "update";

    /**
     * PayHandler and DoublePayHandler split the unwrapped payment result on this to find
     * out_trade_no.
     */
    public static final String paramSeparator = "&"; // url拼接参数间分割符

    public static final String platformKey = "platform";

    public static final String imsiKey = "imsi"; //国际移动用戶识别码
    public static final String imeiKey = "imei"; //移动台国际识别码
    public static final String deviceKey = "device"; //设备信息
    /**
     * PayManager and PayManagerDouble put this key in front of the zone id in both the signed and
     * the posted string.
     */
    public static final String sidKey = "sid";
    public static final String partnerKey = "partner";
    public static final String charsetKey = "charset"; //编码方式
    public static final String signTypeKey = "sign_type"; //签名类型
    public static final String signKey = "sign"; //签名
    public static final String urlKey = "URL";

    public static final String versionKey = "version"; //版本号

    public static final String userAgentKey = "user_agent"; //User—Agent信息
    public static final String dataKey = "data";

    /**
     * Name string kept alongside the keys; nothing in these files reads it.
     */
    public static final String appName = "AlixPay";
}
