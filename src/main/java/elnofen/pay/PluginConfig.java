/*
 * Static configuration strings for a payment plugin; PLUGIN_APK_NAME gives the plugin apk's file
 * name.
 */
package elnofen.pay;

public class PluginConfig {

    public static final String PLUGIN_CONFIG_1 = "" ;
    public static final String PLUGIN_CONFIG_2 = "" ;
    public static final String PLUGIN_CONFIG_3 = "" ;
    public static final String PLUGIN_CONFIG_4 = "" ;
    /*********************** 自己定义的一个常量，值为插件的apk包的名字 *************************/

    public static final String PLUGIN_APK_NAME = "alipay_plugin223_0309.apk" ;

}
