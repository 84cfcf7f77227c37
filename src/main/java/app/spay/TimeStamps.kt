package app.spay

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeStamps {
    /** The current time as an ISO 8601 string, taken anew on each call. */
    fun current(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())
}
