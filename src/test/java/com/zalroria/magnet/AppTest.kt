/*
 * Robolectric tests of the application class: settings reload, side-load detection and crash
 * reporting from start to finish. The crash test runs both of ACRA's steps in turn. First the
 * report thread, whose toast needs the main clock moved, then the scheduled sender job. StubServer
 * records the POSTed report.
 */
package com.zalroria.magnet

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.Looper
import android.os.PersistableBundle
import miveren.hlibs.android.systems.Systems
import org.acra.ACRA
import org.acra.sender.JobSenderService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun sessionIsKeptAndMissingSettingsGiveDefaults() {
        // Stale values go in first, so the assertion shows that loadConfig overwrote each field:
        // with nothing stored they become "", false and 10.
        App.tokenLogin = "stale"
        App.requestFullscreen = true
        App.pageItems = 3
        App.loadConfig(app)
        assertEquals(listOf<Any>("", false, 10), listOf(App.tokenLogin, App.requestFullscreen, App.pageItems))

        App.setSession(app, "session-token")
        // Clearing the field before reloading proves the token came back from storage through
        // loadConfig, not from memory.
        App.tokenLogin = ""
        App.loadConfig(app)
        assertEquals("session-token", App.tokenLogin)
    }

    @Test
    fun onlyAnInstallWithoutStoreIsSideLoaded() {
        // Robolectric records no installer at first, so isSideLoad is true until a store's package
        // name is set as the installer.
        assertTrue(Systems.isSideLoad(app))
        app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        assertFalse(Systems.isSideLoad(app))
    }

    @Test
    fun sideLoadedAppSendsCrashReportsAsJson() {
        assertTrue(app is App)
        assertTrue(ACRA.isInitialised)
        StubServer.start()
        // ACRA's toast waits on its own looper for the toast's time: let the clock run meanwhile.
        val reporting = Thread { ACRA.errorReporter.handleException(IllegalStateException("report me")) }
        reporting.start()
        // Each round moves the main clock one second, then waits 100 ms for the thread; the loop
        // ends once handleException returns.
        while (reporting.isAlive) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            reporting.join(100)
        }
        assertEquals(app.getString(R.string.msg_acra_comment_prompt), ShadowToast.getTextOfLatestToast())

        // ACRA schedules its sender job; run it as JobScheduler would.
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        // The constructor with the most parameters is filled by type: the job's extras for the
        // bundle, its id for an int, false for a boolean and null for the rest.
        val constructor = JobParameters::class.java.constructors.maxBy { it.parameterCount }
        val params = constructor.newInstance(*constructor.parameterTypes.map {
            when (it) {
                PersistableBundle::class.java -> job.extras
                Int::class.java -> job.id
                Boolean::class.java -> false
                else -> null
            }
        }.toTypedArray()) as JobParameters
        Robolectric.buildService(JobSenderService::class.java).create().get().onStartJob(params)
        // Polls up to 100 times, 100 ms apart (about 10 s), until a report arrives; single() below
        // fails if none or more than one arrived.
        for (i in 0 until 100) if (StubServer.reports.isEmpty()) Thread.sleep(100)
        assertTrue(JSONObject(StubServer.reports.single()).getString("STACK_TRACE").contains("report me"))
    }
}
