package com.gallenia.videophoto.slideshowmaker.tool;

/**
 * A helper that the adapters keep for their hosts; it has no members of its own.
 */
public interface Helper {
}
