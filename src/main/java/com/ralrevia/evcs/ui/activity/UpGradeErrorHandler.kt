/*
 * Serves as the error callback for the upgrade-info request and ignores the throwable.
 */
package com.ralrevia.evcs.ui.activity

internal object UpGradeErrorHandler : (Throwable) -> Unit {
  override fun invoke(p1: Throwable) {

  }
}
