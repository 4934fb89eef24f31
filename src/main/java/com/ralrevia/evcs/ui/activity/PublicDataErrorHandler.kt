/*
 * Serves as an error callback that ignores every throwable it receives.
 */
package com.ralrevia.evcs.ui.activity

internal object PublicDataErrorHandler : (Throwable) -> Unit {
  override fun invoke(p1: Throwable) {
  }

}
