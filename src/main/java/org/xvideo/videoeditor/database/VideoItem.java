package org.xvideo.videoeditor.database;

/**
 * A saved video of the studio, one row of VideoDao.
 */
public class VideoItem {
    /** The row's key; 0 until the row is stored. */
    public long id;
    public String filePath;
    /** The title, without the file's extension. */
    public String videoName;
    /** When it was saved, in ms. */
    public long showTime;
    public String fileSize;
    /** 0 a video; 1 a hidden row, 4 an ad row (list rows only). */
    public int adType;
    /** 1 when the row is selected in batch mode (not stored). */
    public int isSelect;
    /** The duration as shown, such as "00:12". */
    public String videoDuration;
    /** 1 once the user has named it, so that the title shows. */
    public int isShowName;
    public String newName;
}
