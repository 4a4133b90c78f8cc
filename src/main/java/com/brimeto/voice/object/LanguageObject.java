package com.brimeto.voice.object;

/**
 * One entry of assets/language.json: the speech code (e.g. pt_BR), the name of its memetix
 * Language constant, and the name that is shown and pinned.
 */
public class LanguageObject {
    private String code;
    private String bingCode;
    private String country;

    public LanguageObject(String code, String bingCode, String country) {
        this.code = code;
        this.bingCode = bingCode;
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public String getBingCode() {
        return bingCode;
    }

    public String getCountry() {
        return country;
    }
}
