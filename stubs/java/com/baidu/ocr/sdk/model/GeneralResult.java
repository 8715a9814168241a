// Stand-in for the Baidu OCR SDK's general-recognition result (not served by any registry): the
// recognised lines, in reading order.
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult {
    private final List<WordSimple> wordList;

    public GeneralResult(List<WordSimple> wordList) {
        this.wordList = wordList;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
