package com.gallenia.videophoto.slideshowmaker.tool;

import java.io.Serializable;

public class ImageDetailInfo implements Serializable {
}
