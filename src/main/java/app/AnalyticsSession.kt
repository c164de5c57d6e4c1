package app

import android.app.Activity

/** The analytics session of one visible [activity]. */
class AnalyticsSession(val activity: Activity)
