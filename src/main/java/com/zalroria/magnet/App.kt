/*
 * Keeps process-wide session state and settings in companion fields and restores them from the
 * default shared preferences at startup. attachBaseContext runs before onCreate, so MultiDex and
 * optional crash reporting are set up before loadConfig fills the fields. Any code reading
 * tokenLogin before onCreate sees the empty default.
 */
package com.zalroria.magnet

import android.os.Build
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.preference.PreferenceManager
import miveren.hlibs.android.systems.Systems
import org.acra.config.httpSender
import org.acra.config.toast
import org.acra.data.StringFormat
import org.acra.ktx.initAcra
import org.acra.sender.HttpSender

class App : MultiDexApplication() {

    companion object {
        const val API = "https://api.example"

        var tokenLogin: String = ""
        var requestFullscreen = false

        var folderId = 1
        var pageItems = 10

        val notiTools: String
            get() = "$API/notitools"

        /**
         * Updates the in-memory token and saves it under "tokenLogin" so that loadConfig restores
         * it on the next launch; apply writes in the background.
         */
        fun setSession(context: Context, token: String) {
            this.tokenLogin = token
            val preference = PreferenceManager.getDefaultSharedPreferences(context)
            preference.edit()
                .putString("tokenLogin", token)
                .apply()
        }

        /**
         * Missing keys fall back to an empty token, fullscreen off and 10 page items; folderId is
         * neither loaded nor saved.
         */
        fun loadConfig(context: Context) {
            val sharePrefs = PreferenceManager.getDefaultSharedPreferences(context)
            this.tokenLogin = sharePrefs.getString("tokenLogin", "") ?: ""
            requestFullscreen = sharePrefs.getBoolean("requestFullscreen", false)
            pageItems = sharePrefs.getInt("pageItems", 10)
        }
    }


    override fun onCreate() {
        super.onCreate()
        loadConfig(this)

        // Below API 28, dark theme is forced on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)

        // Crash reporting only for sideloaded installs
        if (Systems.isSideLoad(base)) {
            initAcra {
                buildConfigClass = BuildConfig::class.java
                reportFormat = StringFormat.JSON
                toast {
                    text = getString(R.string.msg_acra_comment_prompt)
                }

                httpSender {
                    uri = "https://reports.example/"
                    httpMethod = HttpSender.Method.POST
                }
            }
        }
    }
}
