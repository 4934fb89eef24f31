/*
 * Array indexed by TransactionType ordinal in which ORDER_DEDUCTIONS, DISTRIBUTION_MONEY and
 * RECHARGE_GIFT get 1, 2 and 3. Every other constant, RECHARGE included, reads 0.
 */
package unnamed;

import com.ralrevia.evcs.base.menum.TransactionType;
import kotlin.Metadata;

// Ordinal lookup table for when-expressions over TransactionType.
@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 3)
public final class TransactionTypeRechargeMap {
    // Sized from values().length and filled in the static block.
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$TransactionType = new int[TransactionType.values().length];

    static {
        $SwitchMap$com$ralrevia$evcs$base$menum$TransactionType[TransactionType.ORDER_DEDUCTIONS.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$TransactionType[TransactionType.DISTRIBUTION_MONEY.ordinal()] = 2;
        $SwitchMap$com$ralrevia$evcs$base$menum$TransactionType[TransactionType.RECHARGE_GIFT.ordinal()] = 3;
    }
}
