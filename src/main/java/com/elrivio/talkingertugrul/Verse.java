package com.elrivio.talkingertugrul;

/**
 * One verse of a list screen; the adapter shows its text in a row.
 */
public class Verse {
    public String text;

    public Verse(String text) {
        this.text = text;
    }
}
