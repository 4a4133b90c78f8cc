package com.brimeto.voice.object;

/**
 * One pinned pair: the spoken word, its meaning and both languages' names. id is the _id of its
 * Pin row, 0 until it is read back from the table.
 */
public class PinObject {
    private String keyWord;
    private String meaning;
    private String originLanguage;
    private String destLanguage;
    private int id;

    public PinObject(String keyWord, String meaning, String originLanguage, String destLanguage) {
        this.keyWord = keyWord;
        this.meaning = meaning;
        this.originLanguage = originLanguage;
        this.destLanguage = destLanguage;
    }

    public PinObject(String keyWord, String meaning, String originLanguage, String destLanguage, int id) {
        this(keyWord, meaning, originLanguage, destLanguage);
        this.id = id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getOriginLanguage() {
        return originLanguage;
    }

    public String getDestLanguage() {
        return destLanguage;
    }

    public int getId() {
        return id;
    }
}
