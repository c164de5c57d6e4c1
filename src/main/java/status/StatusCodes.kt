package status

import com.google.android.gms.location.GeofenceStatusCodes

/** Names Play Services status codes. */
object StatusCodes {
    fun getStatusCodeString(statusCode: Int): String = GeofenceStatusCodes.getStatusCodeString(statusCode)
}
