/*
 * Keeps one process-wide map of untyped values under string keys and reads them back through typed
 * getters. Each getter casts the stored value exactly and, on any failure, prints the stack trace
 * and returns the caller's default.
 */
package ru.dalnoto.lines

class Config {

    companion object {
        /**
         * Shared by every caller in the process; nothing in this class writes to it.
         */
        val data = HashMap<String, Any>()

        /**
         * A missing key or a value of another type fails the cast and yields defaultValue after
         * logging.
         */
        fun getString(key: String, defaultValue : String? = null) : String?{

            return try {
                data[key] as String
            } catch (e: Exception) {
                e.printStackTrace()
                defaultValue
            }

        }

        fun getInt(key: String, defaultValue : Int? = null) : Int?{

            return try {
                // The cast does not convert between types, so a Long stored as 5L fails here and
                // defaultValue comes back.
                data[key] as Int
            } catch (e: Exception) {
                e.printStackTrace()
                defaultValue
            }
        }

        fun getFloat(key: String, defaultValue : Float? = null) : Float?{

            return try {
                data[key] as Float
            } catch (e: Exception) {
                e.printStackTrace()
                defaultValue
            }
        }

        fun getDouble(key: String, defaultValue : Double? = null) : Double?{

            return try {
                // A stored Float is not widened to Double; the cast fails and yields defaultValue.
                data[key] as Double
            } catch (e: Exception) {
                e.printStackTrace()
                defaultValue
            }

        }
    }
}
