package org.stagex.danmaku.helper;


public class SystemUtility {
}
