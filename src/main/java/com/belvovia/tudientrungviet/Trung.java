package com.belvovia.tudientrungviet;

/**
 * One row of cn_vi: a Chinese word with its Vietnamese content; user 1 marks the user's own words.
 */
public class Trung {

    private int id;
    private String word;
    private String content;
    private int user;

    public Trung(int id, String word, String content, int user) {
        this.id = id;
        this.word = word;
        this.content = content;
        this.user = user;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getContent() {
        return content;
    }

    public int getUser() {
        return user;
    }
}
