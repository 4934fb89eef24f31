/*
 * Gives AddCarNumberEvent two extra names; both aliases are that same type, not separate events.
 */
package unnamed

import com.ralrevia.evcs.base.event.AddCarNumberEvent

typealias CarNumEvent = AddCarNumberEvent

typealias SetCarNumEvent = AddCarNumberEvent
