/*
 * Checks that repository calls go to the backend Host points at. After pointAtBackend, the public
 * data request must return that backend's two service phone numbers in order and show up in its
 * request log as a GET.
 */
package com.ralrevia.evcs

import com.ralrevia.evcs.host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.PublicDataRepository

@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {

    @After
    fun quiet() = Host.idleUntilQuiet()

    @Test
    fun requestsGoToTheServerTheEnvironmentNames() {
        Host.pointAtBackend()

        val data = PublicDataRepository.getPublicData().blockingFirst()

        assertEquals(listOf("400-800-6688", "028-85123456"), data.servicePhoneNos)
        assertTrue(Host.backend.requests().contains("GET public/v1/get_public_data"))
    }
}
