/*
 * Maps TransactionType ordinals to case numbers once at class load: CONSUME reads 1, RECHARGE 2,
 * PACKAGEFEE 3 and RESET 4. Any other constant reads 0.
 */
package unnamed;

import com.ralrevia.evcs.base.menum.TransactionType;
import kotlin.Metadata;

// Ordinal lookup table for when-expressions over TransactionType.
@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 3)
public final class TransactionTypeMap {
    // Indexed by ordinal(), for example table[RESET.ordinal()] reads 4.
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$TransactionType = new int[TransactionType.values().length];

    static {
        $SwitchMap$com$ralrevia$evcs$base$menum$TransactionType[TransactionType.CONSUME.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$TransactionType[TransactionType.RECHARGE.ordinal()] = 2;
        $SwitchMap$com$ralrevia$evcs$base$menum$TransactionType[TransactionType.PACKAGEFEE.ordinal()] = 3;
        $SwitchMap$com$ralrevia$evcs$base$menum$TransactionType[TransactionType.RESET.ordinal()] = 4;
    }
}
