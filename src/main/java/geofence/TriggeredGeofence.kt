/*
 * Converts a triggered geofence to and from a Parcel. Writing frames the request id inside an
 * object header, and reading walks field headers up to that object's end. Both sides key on
 * REQUEST_ID_FIELD, so changing it breaks reading parcels written with the other value.
 */
package geofence

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter

/**
 * A geofence Play Services reports as triggered. Play Services writes it as a safe parcel whose
 * field 1 is the request id; the other fields are skipped.
 */
class TriggeredGeofence(val requestId: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val header = SafeParcelWriter.beginObjectHeader(dest)
        SafeParcelWriter.writeString(dest, REQUEST_ID_FIELD, requestId, false)
        SafeParcelWriter.finishObjectHeader(dest, header)
    }

    companion object {
        private const val REQUEST_ID_FIELD = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<TriggeredGeofence> {
            override fun createFromParcel(source: Parcel): TriggeredGeofence {
                val end = SafeParcelReader.validateObjectHeader(source)
                var requestId: String? = null
                // Each field carries its own header, so other fields are stepped over by their
                // size. If field 1 appears twice, the last one read wins.
                while (source.dataPosition() < end) {
                    val header = SafeParcelReader.readHeader(source)
                    if (SafeParcelReader.getFieldId(header) == REQUEST_ID_FIELD) {
                        requestId = SafeParcelReader.createString(source, header)
                    } else {
                        SafeParcelReader.skipUnknownField(source, header)
                    }
                }
                SafeParcelReader.ensureAtEnd(source, end)
                // A parcel without field 1 throws IllegalArgumentException here instead of
                // yielding an empty id.
                return TriggeredGeofence(requireNotNull(requestId) { "triggered geofence without a request id" })
            }

            override fun newArray(size: Int): Array<TriggeredGeofence?> = arrayOfNulls(size)
        }
    }
}
