package logging

import applog.AppLogger

/** Logging calls that take the logger as an argument; they write through the same extension functions. */
object LogUtil {
    fun debug(logger: AppLogger, tag: String, message: String) = logger.debug(tag, message)

    fun info(logger: AppLogger, tag: String, message: String) = logger.info(tag, message)

    fun warn(logger: AppLogger, tag: String, message: String, throwable: Throwable?) =
        logger.warn(tag, message, throwable)
}
