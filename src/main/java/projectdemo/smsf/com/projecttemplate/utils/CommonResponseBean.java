/*
 * Holds a server reply's code, success flag and message; only the flag and the message can be read
 * back.
 */
package projectdemo.smsf.com.projecttemplate.utils;

/**
 * 服务端通用返回
 */
public class CommonResponseBean {
    private int code;
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
