package logging

import android.util.Log

import applog.AppLogger

/** Logs a debug line. */
fun AppLogger.debug(tag: String, message: String) = write(Log.DEBUG, tag, message, null)

/** Logs an informational line. */
fun AppLogger.info(tag: String, message: String) = write(Log.INFO, tag, message, null)

/** Logs a warning, with the [throwable] that caused it when there is one. */
fun AppLogger.warn(tag: String, message: String, throwable: Throwable?) = write(Log.WARN, tag, message, throwable)
