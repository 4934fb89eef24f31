/*
 * Three site states; MAINTAINING is separate from free and not free.
 */
package com.ralrevia.evcs.base.menum

enum class SiteStatusEnum {
    IS_FREE, NOT_FREE, MAINTAINING
}
