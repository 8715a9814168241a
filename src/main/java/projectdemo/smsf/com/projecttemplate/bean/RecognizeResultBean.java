/*
 * Read-only response holder: the field names equal the JSON keys words_result and words, so a
 * field-based mapper fills them.
 */
package projectdemo.smsf.com.projecttemplate.bean;

import java.util.List;

/**
 * 通用文字识别接口的返回结果，每一项为一行文字
 */
public class RecognizeResultBean {
    private List<WordsResultBean> words_result;

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
