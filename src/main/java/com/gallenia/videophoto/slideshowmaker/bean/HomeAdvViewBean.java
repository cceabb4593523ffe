package com.gallenia.videophoto.slideshowmaker.bean;

/**
 * An advert of the home screen: the address of its page.
 */
public class HomeAdvViewBean {
    public String advert_url;
}
