package com.ak.torch.core.cache2;

import com.ak.base.digest.Md5Util;

/**
 * 广告缓存的 key 与请求 id
 */
public final class AdTools {

    private AdTools() {
    }

    /**
     * @return type_md5(content)_sub，可作文件名
     */
    public static String buildKey(int type, String content, int sub) {
        // E.g. type 1, sub 0 gives "1_<md5 of content>_0"; the same inputs always give the same
        // key.
        return type + "_" + Md5Util.md5(content) + "_" + sub;
    }
}
