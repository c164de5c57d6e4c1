package app

import android.app.Activity

/** The [activity] that currently shows the app's screens. */
class ScreenHost(private val activity: Activity)
