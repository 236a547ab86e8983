package com.zalroria.magnet

import android.os.Looper
import miveren.hlibs.android.Web
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Waits for the app's requests (Web's threads) to end, then runs for a while what they posted to
 * the main thread. Bounded, since Material's animations keep the main looper busy.
 */
fun settle() {
    Thread.getAllStackTraces().keys
        .filter { thread -> thread.stackTrace.any { it.className.startsWith(Web::class.java.name) } }
        .forEach { it.join(10_000) }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
