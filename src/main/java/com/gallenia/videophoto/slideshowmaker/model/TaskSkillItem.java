package com.gallenia.videophoto.slideshowmaker.model;

/**
 * A task of the "be pro" list.
 */
public class TaskSkillItem {
    private final String title;

    public TaskSkillItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
