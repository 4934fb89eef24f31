/*
 * Holds two ordinal-indexed case tables over SiteStatusEnum, both filled in the static initializer
 * with the same numbers: IS_FREE reads 1, NOT_FREE 2 and MAINTAINING 3. Unlisted constants read 0.
 */
package unnamed;

import com.ralrevia.evcs.base.menum.SiteStatusEnum;

// Ordinal lookup tables for two when-expressions over SiteStatusEnum.
public final class SiteStatusMap {
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$SiteStatusEnum = new int[SiteStatusEnum.values().length];
    /**
     * Declared without a value, so the static block must create it exactly once before writing its
     * entries.
     */
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$SiteStatusEnum$;

    static {
        $SwitchMap$com$ralrevia$evcs$base$menum$SiteStatusEnum[SiteStatusEnum.IS_FREE.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$SiteStatusEnum[SiteStatusEnum.NOT_FREE.ordinal()] = 2;
        $SwitchMap$com$ralrevia$evcs$base$menum$SiteStatusEnum[SiteStatusEnum.MAINTAINING.ordinal()] = 3;
        // Allocated only after the first table is filled. Any entry written before this assignment
        // would hit a null array.
        $SwitchMap$com$ralrevia$evcs$base$menum$SiteStatusEnum$ = new int[SiteStatusEnum.values().length];
        $SwitchMap$com$ralrevia$evcs$base$menum$SiteStatusEnum$[SiteStatusEnum.IS_FREE.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$SiteStatusEnum$[SiteStatusEnum.NOT_FREE.ordinal()] = 2;
        $SwitchMap$com$ralrevia$evcs$base$menum$SiteStatusEnum$[SiteStatusEnum.MAINTAINING.ordinal()] = 3;
    }
}
