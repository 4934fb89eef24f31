/*
 * Maps PaymentEnum ordinals to case numbers: CUSTOMER reads 1, ENTERPRISE 2, and any other
 * constant 0.
 */
package unnamed;

import com.ralrevia.evcs.base.menum.PaymentEnum;
import kotlin.Metadata;

// Ordinal lookup table for when-expressions over PaymentEnum.
@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 3)
public final class PaymentEnumMap {
    // Filled in the static block right after allocation.
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$PaymentEnum = new int[PaymentEnum.values().length];

    static {
        $SwitchMap$com$ralrevia$evcs$base$menum$PaymentEnum[PaymentEnum.CUSTOMER.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$PaymentEnum[PaymentEnum.ENTERPRISE.ordinal()] = 2;
    }
}
