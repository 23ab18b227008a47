/*
 * Pairs a tag list with a word list, both set by the constructor and replaceable through setters;
 * the lists are kept by reference, not copied.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class BigBangSegmentBoson {
    List<String> tag;
    List<String> word;

    public BigBangSegmentBoson(List<String> tag, List<String> word) {
        this.tag = tag;
        this.word = word;
    }

    public List<String> getTag() {
        return tag;
    }

    public List<String> getWord() {
        return word;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public void setWord(List<String> word) {
        this.word = word;
    }
}
