/*
 * Gives four ChargingDetailStatusEnum constants the case numbers 1 to 4 in an array indexed by
 * ordinal. The array is filled once when the class initializes, and every other constant reads 0.
 */
package unnamed;

import com.ralrevia.evcs.base.menum.ChargingDetailStatusEnum;
import kotlin.Metadata;

// Ordinal lookup table for when-expressions over ChargingDetailStatusEnum.
@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 3)
public final class ChargingDetailStatusFailureMap {
    // Sized from values().length, so every ordinal is a valid index. For example
    // ALIPAY_FREE_FAILED.ordinal() reads 4, while CHARGING reads 0.
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum = new int[ChargingDetailStatusEnum.values().length];

    static {
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.FINISH.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.INSETTLEMENT.ordinal()] = 2;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.UNPAID.ordinal()] = 3;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.ALIPAY_FREE_FAILED.ordinal()] = 4;
    }
}
