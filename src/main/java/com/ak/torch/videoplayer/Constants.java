package com.ak.torch.videoplayer;

/**
 * 播放器用到的素材字段名与地址前缀
 */
public final class Constants {
    /** 素材中视频地址的字段，封面取视频的一帧 */
    public static final String VIDEO_COVER_URL = "video";
    /** 素材中封面图片的字段 */
    public static final String IMAGE_COVER_URL = "contentimg";
    /**
     * The prefixes include "://", so a startsWith test matches the whole scheme.
     */
    public static final String LOCAL_FILE_PREFIX = "file://";
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    private Constants() {
    }
}
