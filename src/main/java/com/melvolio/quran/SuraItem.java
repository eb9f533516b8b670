/*
 * Plain data holder for one sura entry: a name, code, path, a start and end pair and an index,
 * each read and written through its own getter and setter.
 */
package com.melvolio.quran;

public class SuraItem {
    private String name;
    private String code;
    private String path;
    /**
     * Both default to 0 until set, and the shown code puts no ordering rule between them.
     */
    private int start, end;
    private int index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
