package com.valdanor.tracker.android

import android.app.Application

/** The app's push registrar; built before the context is attached, so it only keeps the application. */
class PushRegistrar(private val application: Application)
