package androidx.room.support

import androidx.compose.material.a_2
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import app.fenralix.android.dao.CommonDao_Impl
import kotlin.text.n_2

// A one-argument function over a fixed string whose body is chosen by kind.
public class f(
    @JvmField val value: String,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? =
        when (kind) {
            0 ->
                AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.A(
                    value,
                    input as SupportSQLiteDatabase
                )
            1 ->
                CommonDao_Impl.runQuery(
                    value,
                    input as SQLiteConnection
                )
            else -> {
                // Values passing the check keep the longer of the two; others get the fixed string prepended.
                var s = input as String
                val d = value
                // Strings passing the check are never shortened, e.g. "ab" with a fixed string
                // "abcd" becomes "abcd". All other input is passed with the fixed string to a_2.n.
                if (n_2.U(s)) {
                    if (s.length < d.length) {
                        s = d
                    }
                } else {
                    s = a_2.n(d, s)
                }
                s
            }
        }
}
