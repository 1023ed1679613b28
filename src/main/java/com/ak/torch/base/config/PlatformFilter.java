/*
 * Builds, for each render-form tag, the list of ad platform ids that can be used on this device,
 * and caches each list in a static field. getPlatforms maps a tag to one of the fixed candidate
 * lists. On first use, or while the cached result is empty, it passes that list to
 * filterPlatforms. filterPlatforms keeps only ids found in ModuleLoader.loadedModuleTypes, then
 * drops the ids whose OS-level or brand condition fails. The caches are shared by all callers, so
 * a non-empty result reflects the modules and device as they were when it was first computed.
 */
package com.ak.torch.base.config;

import android.os.Build;

import com.ak.base.log.Logger;
import com.ak.base.utils.DeviceInfo;
import com.ak.torch.base.module.ModuleLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广告平台筛选，主要针对一些不可用的平台。
 * 筛选规则：
 * （1）系统版本低于4.4的排除平台9，低于4.4或非华为/荣耀品牌的排除平台10，低于4.1的排除平台13
 * （2）平台4只针对OPPO品牌
 * （3）如果开发者没有集成相应的平台AAR，则不使用该平台
 * （4）当前广告渲染形式支持哪些平台就仅支持这些平台
 */
public final class PlatformFilter {

    /**
     * 筛选当前渲染形式所有该的广告。
     *
     * @param platforms 当前渲染形式支持的平台
     * @return 筛选后的平台列表
     */
    private static List<Integer> filterPlatforms(List<Integer> platforms) {
        // Works on a copy so the static candidate lists are never changed; they come from
        // Arrays.asList, which would also reject remove.
        List<Integer> result = new ArrayList<Integer>();
        result.addAll(platforms);
        // Intersects with the loaded modules and keeps the candidate order; e.g. candidates [1, 2,
        // 6, 9] with loaded [9, 1] leave [1, 9].
        result.retainAll(ModuleLoader.loadedModuleTypes);

        // 系统版本低于4.4的排除平台9
        if (result.contains(9)) {
            if (Build.VERSION.SDK_INT < 19) {
                // Boxing makes this remove(Object), which deletes the element 9; remove(int) would
                // instead delete the entry at index 9.
                result.remove(new Integer(9));
            }
        }

        // 系统版本低于4.4或非华为/荣耀品牌的排除平台10
        if (result.contains(10)) {
            // API level 19 is Android 4.4; platform 10 stays only when the level is at least 19
            // and Build.BRAND equals one of the two names, ignoring case.
            if (Build.VERSION.SDK_INT < 19
                    || (!Build.BRAND.equalsIgnoreCase("Huawei") && !Build.BRAND.equalsIgnoreCase("Honor"))) {
                result.remove(new Integer(10));
            }
        }

        // 系统版本低于4.1的排除平台13
        if (result.contains(13)) {
            // API level 16 is Android 4.1.
            if (Build.VERSION.SDK_INT < 16) {
                result.remove(new Integer(13));
            }
        }

        // 平台4只针对OPPO品牌
        if (result.contains(4)) {
            // This brand check uses DeviceInfo.getBrand(), not Build.BRAND as the platform 10
            // check does.
            if (!DeviceInfo.getBrand().equalsIgnoreCase("OPPO")) {
                result.remove(new Integer(4));
            }
        }

        Logger.debug("开发者集成的平台AAR有：" + ModuleLoader.loadedModuleTypes.toString());
        Logger.debug("当前广告渲染形式支持的平台有：" + platforms.toString());
        Logger.debug("经过筛选后当前广告渲染性质支持的平台有：" + result.toString());

        // Returns a new mutable list; getPlatforms stores it and hands the same instance to every
        // later caller for that tag.
        return result;
    }

    /**
     * Candidate lists per tag. Because retainAll keeps their order, allPlatforms, modernPlatforms
     * and latestPlatforms give the same ids in different orders.
     */
    private static List<Integer> allPlatforms = Arrays.asList(1, 9, 2, 6, 10, 13);
    private static List<Integer> basicPlatforms = Arrays.asList(1, 2, 6, 9);
    private static List<Integer> extendedPlatforms = Arrays.asList(1, 2, 6, 9, 13);
    private static List<Integer> minimalPlatforms = Arrays.asList(1, 2);
    private static List<Integer> legacyPlatforms = Arrays.asList(1, 2, 6, 9, 4);
    private static List<Integer> modernPlatforms = Arrays.asList(1, 2, 6, 9, 10, 13);
    private static List<Integer> latestPlatforms = Arrays.asList(1, 2, 6, 9, 13, 10);

    // 缓存
    private static List<Integer> cachedAllPlatforms = null;
    /**
     * Each cache is null until its tag is first requested.
     */
    private static List<Integer> cachedBasicPlatforms = null;
    private static List<Integer> cachedExtendedPlatforms = null;
    private static List<Integer> cachedMinimalPlatforms = null;
    private static List<Integer> cachedLegacyPlatforms = null;
    private static List<Integer> cachedModernPlatforms = null;
    private static List<Integer> cachedLatestPlatforms = null;

    /**
     * 获取开发者集成AAR，当前渲染方式支持的所有平台列表
     *
     * @param tagId 渲染形式
     * @return 筛选后的平台列表
     */
    public static List<Integer> getPlatforms(int tagId) {
        // Tags 3, 11, 5, 6, 14 and 15 each have their own list, and any other value falls to
        // basicPlatforms; e.g. tag 6 is the only path that can yield platform 4.
        switch (tagId) {
            case 3:
                // Because of the size()==0 test, an empty result is not treated as cached, and
                // filterPlatforms runs again on each call until it returns something.
                if (cachedAllPlatforms == null || cachedAllPlatforms.size() == 0) {
                    cachedAllPlatforms = filterPlatforms(allPlatforms);
                }
                return cachedAllPlatforms;
            case 11:
                if (cachedExtendedPlatforms == null || cachedExtendedPlatforms.size() == 0) {
                    cachedExtendedPlatforms = filterPlatforms(extendedPlatforms);
                }
                return cachedExtendedPlatforms;
            case 5: {
                if (cachedMinimalPlatforms == null || cachedMinimalPlatforms.size() == 0) {
                    cachedMinimalPlatforms = filterPlatforms(minimalPlatforms);
                }
                return cachedMinimalPlatforms;
            }
            case 6: {
                if (cachedLegacyPlatforms == null || cachedLegacyPlatforms.size() == 0) {
                    cachedLegacyPlatforms = filterPlatforms(legacyPlatforms);
                }
                return cachedLegacyPlatforms;
            }
            case 14:
                if (cachedModernPlatforms == null || cachedModernPlatforms.size() == 0) {
                    cachedModernPlatforms = filterPlatforms(modernPlatforms);
                }
                return cachedModernPlatforms;
            case 15:
                if (cachedLatestPlatforms == null || cachedLatestPlatforms.size() == 0) {
                    cachedLatestPlatforms = filterPlatforms(latestPlatforms);
                }
                return cachedLatestPlatforms;
            default: {
                if (cachedBasicPlatforms == null || cachedBasicPlatforms.size() == 0) {
                    cachedBasicPlatforms = filterPlatforms(basicPlatforms);
                }
                return cachedBasicPlatforms;
            }
        }
    }
}
