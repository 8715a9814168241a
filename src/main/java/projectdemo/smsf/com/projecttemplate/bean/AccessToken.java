/*
 * Read-only value holder with no setter; the field name equals the JSON key, so a field-based
 * mapper can fill it.
 */
package projectdemo.smsf.com.projecttemplate.bean;

/**
 * OCR 接口鉴权返回的 access_token
 */
public class AccessToken {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
