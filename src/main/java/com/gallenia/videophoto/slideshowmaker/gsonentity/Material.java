package com.gallenia.videophoto.slideshowmaker.gsonentity;

import java.io.Serializable;

public class Material implements Serializable {
}
