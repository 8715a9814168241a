/*
 * One stored recognition record, mapped by greenDAO to the RECOGNIZE_DBBEAN table.
 * RecognizeDBBeanDao reads rows through the all-fields constructor and writes them through the
 * getters.
 */
package projectdemo.smsf.com.projecttemplate.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 一条识别记录：识别时间、图片路径、识别文字
 */
@Entity
public class RecognizeDBBean {
    /**
     * A null id marks a record that has not been inserted yet; the database assigns the id on
     * insert and the DAO writes it back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String time;
    private String picPath;
    private String wordsResult;
    /**
     * Stored as INTEGER NOT NULL, with 1 for true and 0 for false.
     */
    private boolean checked;

    /**
     * The argument order matches the column order (id, TIME, PIC_PATH, WORDS_RESULT, CHECKED) that
     * readEntity passes in.
     */
    public RecognizeDBBean(Long id, String time, String picPath, String wordsResult, boolean checked) {
        this.id = id;
        this.time = time;
        this.picPath = picPath;
        this.wordsResult = wordsResult;
        this.checked = checked;
    }

    /**
     * For new records: id stays null and checked stays false until they are set.
     */
    public RecognizeDBBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getWordsResult() {
        return wordsResult;
    }

    public void setWordsResult(String wordsResult) {
        this.wordsResult = wordsResult;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
