/*
 * Array indexed by ChargingDetailStatusEnum ordinal, filled once at class initialization. The
 * three success states map to 1, 2 and 3 in listed order, and every other constant reads 0.
 */
package unnamed;

import com.ralrevia.evcs.base.menum.ChargingDetailStatusEnum;
import kotlin.Metadata;

// Ordinal lookup table for when-expressions over ChargingDetailStatusEnum.
@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 3)
public final class PaySuccessMap {
    // An index is an ordinal, for example table[AUTOPAY_SUCCESS.ordinal()] is 2.
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum = new int[ChargingDetailStatusEnum.values().length];

    static {
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.PAY_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.AUTOPAY_SUCCESS.ordinal()] = 2;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.ALIPAY_FREE_SUCCESS.ordinal()] = 3;
    }
}
