/*
 * Holds an app-wide, mutable access token, empty until assigned.
 */
package projectdemo.smsf.com.projecttemplate;

/**
 * 功能:全局常量配置
 */

public class Constant {

    public static String accessToken = "";
}
