package com.melvolio.quran.model;

/**
 * One translator_detail row: a translation table of the files database and its translator.
 * LanguageActivity uses the table name of the first translator (its subtitle) as the translation
 * table.
 */
public class DatabaseLanguage {
    private int serial;
    private String langCode;
    private String tableName;
    private String translator;
    private String language;

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getSubtitle() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTranslatorName() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
