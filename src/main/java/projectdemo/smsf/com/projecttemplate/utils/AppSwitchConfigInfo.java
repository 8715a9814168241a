package projectdemo.smsf.com.projecttemplate.utils;

/**
 * 应用开关配置
 */
public class AppSwitchConfigInfo {
}
