package com.belvovia.tudientrungviet;

/**
 * One row of vi_cn: a Vietnamese word, its Chinese content and the word without accents (search).
 */
public class Viet {

    private int id;
    private String word;
    private String content;
    private String search;
    private int user;

    public Viet(int id, String word, String content, String search, int user) {
        this.id = id;
        this.word = word;
        this.content = content;
        this.search = search;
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

    public String getSearch() {
        return search;
    }

    public int getUser() {
        return user;
    }
}
