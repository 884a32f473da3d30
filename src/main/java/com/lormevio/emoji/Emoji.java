package com.lormevio.emoji;

/**
 * One emoji of the panel: the text it puts into the input.
 */
public class Emoji {
    private final String value;

    public Emoji(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
