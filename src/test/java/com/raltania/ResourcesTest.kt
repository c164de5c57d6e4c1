package com.raltania

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The shipped resources resolve under the ids the hand-written R holds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    @Test
    fun addedStringResolvesUnderItsHandWrittenId() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(0x7f1201ce, R.string.safety_fall_service_title)
        assertEquals("Fall detection is on", context.getString(R.string.safety_fall_service_title))
        assertEquals(3, context.resources.getInteger(R.integer.app_garage_free_uses_default))
    }
}

/** Plain JUnit: aapt gives every shipped resource the id the hand-written R holds (res/values/public.xml). */
class RIdsTest {
    @Test
    fun aaptGivesEveryShippedResourceTheHandWrittenId() {
        // aapt's own R for the app lies beside the classes folder of this build.
        val buildDir = File(R::class.java.protectionDomain.codeSource.location.toURI()).parentFile
        val aapt = mutableMapOf<String, Int>()
        var type = ""
        for (line in File(buildDir, "aapt-app-r/R.java").readLines()) {
            Regex("""class (\w+) \{""").find(line)?.let { type = it.groupValues[1] }
            Regex("""public static final int (\w+)=0x([0-9a-fA-F]+);""").find(line)?.let {
                aapt["$type.${it.groupValues[1]}"] = it.groupValues[2].toLong(16).toInt()
            }
        }
        val handWritten = R::class.java.declaredClasses.flatMap { cls ->
            cls.declaredFields.map { "${cls.simpleName}.${it.name}" to it.getInt(null) }
        }.toMap()
        // Every hand-written resource that is shipped in res/ (and so known to aapt) keeps its id.
        val shipped = handWritten.keys.filter { it in aapt }
        assertTrue(shipped.containsAll(listOf("string.app_garage_environment", "integer.app_garage_free_uses_default", "mipmap.ic_launcher")))
        assertEquals(shipped.associateWith { aapt[it] }, shipped.associateWith { handWritten[it] })
    }
}
