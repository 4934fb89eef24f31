/*
 * Gives NATIVE, H5 and NOTHING the case numbers 1 to 3 in an array indexed by PushMessageTypeEnum
 * ordinal. Unlisted constants read 0.
 */
package unnamed;

import com.ralrevia.evcs.base.menum.PushMessageTypeEnum;
import kotlin.Metadata;

// Ordinal lookup table for when-expressions over PushMessageTypeEnum.
@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 3)
public final class PushMessageTypeMapTwo {
    // Filled once, when the class initializes.
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$PushMessageTypeEnum = new int[PushMessageTypeEnum.values().length];

    static {
        $SwitchMap$com$ralrevia$evcs$base$menum$PushMessageTypeEnum[PushMessageTypeEnum.NATIVE.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$PushMessageTypeEnum[PushMessageTypeEnum.H5.ordinal()] = 2;
        $SwitchMap$com$ralrevia$evcs$base$menum$PushMessageTypeEnum[PushMessageTypeEnum.NOTHING.ordinal()] = 3;
    }
}
