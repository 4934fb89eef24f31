/*
 * Gives six ChargingDetailStatusEnum constants case numbers so a switch can branch on an int
 * instead of on the enum. The array is sized from values().length and filled once in the static
 * initializer: FINISH gets 1 and the numbers rise in listed order to CHARGEING_OFFLINE at 6. Every
 * other constant keeps the int default 0.
 */
package unnamed;

import com.ralrevia.evcs.base.menum.ChargingDetailStatusEnum;
import kotlin.Metadata;

// Ordinal lookup table for when-expressions over ChargingDetailStatusEnum.
@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 3)
public final class ChargingDetailStatusChargingMap {
    // Indexed by ordinal(), so table[CHARGING.ordinal()] reads 5. A 0 entry means the constant has
    // no case in this table.
    public static final int[] $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum = new int[ChargingDetailStatusEnum.values().length];

    static {
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.FINISH.ordinal()] = 1;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.INSETTLEMENT.ordinal()] = 2;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.UNPAID.ordinal()] = 3;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.PREHEATING.ordinal()] = 4;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.CHARGING.ordinal()] = 5;
        $SwitchMap$com$ralrevia$evcs$base$menum$ChargingDetailStatusEnum[ChargingDetailStatusEnum.CHARGEING_OFFLINE.ordinal()] = 6;
    }
}
