package com.zalroria.magnet

import android.os.Looper
import miveren.hlibs.android.Web
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Waits for the app's requests (Web's threads, named for it) to end, then lets the main thread's clock run
 * for a second in steps, as frames follow one another. Bounded, since Material's animations keep the main looper busy.
 */
fun settle() {
    Thread.getAllStackTraces().keys
        .filter { it.name.startsWith(Web::class.java.simpleName) }
        .forEach { it.join(10_000) }
    repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
}
