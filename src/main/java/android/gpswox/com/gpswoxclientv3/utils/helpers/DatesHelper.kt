/*
 * Converts a "yyyy-MM-dd HH:mm:ss" UTC timestamp into device-local wall time by adding the default
 * zone's standard offset, and returns the input unchanged if parsing fails.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.zone.ZoneRules

object DatesHelper {

fun getCorrectDate(date: String): String {
    return try {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.of("Z"))

        val zoneID = ZoneId.systemDefault()
        val rules: ZoneRules = zoneID.rules

        val zonedDateTime = ZonedDateTime.parse(date, formatter)
        // A standard offset leaves out daylight saving, so with a +02:00 standard offset 10:00:00
        // becomes 12:00:00.
        val offset: ZoneOffset = rules.getStandardOffset(zonedDateTime.toInstant())
        zonedDateTime.plusSeconds(offset.totalSeconds.toLong())
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    } catch (e: Exception) {
        e.printStackTrace()
        date
    }
}
}
