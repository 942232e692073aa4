/*
 * Records where one tagged span sits in a text: its start and end offsets, its kind, and an
 * optional content string. compareTo orders spans by start alone, so sorting a list lays the spans
 * out left to right.
 */
package com.nd.schoollife.common.bean.structure;

/**
 * Where an @name, a smiley or a URL stands in a text; sorted by its start.
 */
public class TagPosition implements Comparable<TagPosition> {

    public enum TAG_TYPE {
        AT, SMILEY, URL
    }

    /**
     * Only this field takes part in ordering; end, type and content do not.
     */
    private int start;

    private int end;

    private TAG_TYPE type;

    private String atContent;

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

    public TAG_TYPE getType() {
        return type;
    }

    public void setType(TAG_TYPE type) {
        this.type = type;
    }

    public String getAtContent() {
        return atContent;
    }

    public void setAtContent(String atContent) {
        this.atContent = atContent;
    }

    @Override
    public int compareTo(TagPosition another) {
        // Compares instead of subtracting, which could overflow for far-apart values; starts 2 and
        // 5 give -1. Equal starts compare as 0 whatever the end or type, and a stable sort such as
        // Collections.sort keeps them in input order.
        return start < another.start ? -1 : (start == another.start ? 0 : 1);
    }
}
