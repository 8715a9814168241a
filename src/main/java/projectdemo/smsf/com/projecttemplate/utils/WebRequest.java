package projectdemo.smsf.com.projecttemplate.utils;

/**
 * 获取应用开关配置的请求体
 */
public class WebRequest {
}
