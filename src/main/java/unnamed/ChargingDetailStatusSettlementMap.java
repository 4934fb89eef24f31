/*
 * Holds three separate ordinal-indexed case tables over ChargingDetailStatusEnum, one for each
 * branching site, all filled in the static initializer. The first maps five settlement and
 * group-payment states to 1 to 5. The second maps only INSETTLEMENT, to 1. The third maps six
 * payment states to 1 to 6. The tables are independent, so one constant can carry different
 * numbers in each: UNPAID reads 5, 0 and 2.
 */
package unnamed;

import com.ralrevia.evcs.base.menum.ChargingDetailStatusEnum;
import kotlin.Metadata;

// Ordinal lookup tables for three when-expressions over ChargingDetailStatusEnum.
@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 3)
public final class ChargingDetailStatusSettlementMap {
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum = new int[ChargingDetailStatusEnum.values().length];
    // Declared without a value, so the static block must assign it exactly once, creating the
    // array before it writes any entry.
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$;
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$$;

    static {
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.INSETTLEMENT.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.GROUP_PAY_SUCCESS.ordinal()] = 2;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.GROUP_AND_PERSONAL_WALLET_PAY_SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.GROUP_AND_PERSONAL_WALLET_AUTOPAY_SUCCESS.ordinal()] = 4;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.UNPAID.ordinal()] = 5;
        // Each later table is allocated just before its entries are written. Writing an entry
        // first would throw a NullPointerException on the still-null final field.
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$ = new int[ChargingDetailStatusEnum.values().length];
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$[ChargingDetailStatusEnum.INSETTLEMENT.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$$ = new int[ChargingDetailStatusEnum.values().length];
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$$[ChargingDetailStatusEnum.INSETTLEMENT.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$$[ChargingDetailStatusEnum.UNPAID.ordinal()] = 2;
        // PAY_SUCCESS reads 3 here but 0 in the first two tables, because only this table lists
        // it.
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$$[ChargingDetailStatusEnum.PAY_SUCCESS.ordinal()] = 3;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$$[ChargingDetailStatusEnum.AUTOPAY_SUCCESS.ordinal()] = 4;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$$[ChargingDetailStatusEnum.ALIPAY_FREE_SUCCESS.ordinal()] = 5;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum$$[ChargingDetailStatusEnum.ALIPAY_FREE_FAILED.ordinal()] = 6;
    }
}
