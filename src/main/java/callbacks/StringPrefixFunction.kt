package callbacks


// A one-argument function over a fixed string whose body is chosen by kind.
public class StringPrefixFunction(
    @JvmField val value: String,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? =
        when (kind) {
            else -> {
                // Values passing the check keep the longer of the two; others get the fixed string prepended.
                var s = input as String
                val d = value
                // Strings passing the check are never shortened, e.g. "ab" with a fixed string
                // "abcd" becomes "abcd". All other input is prefixed with the fixed string.
                if (s.isBlank()) {
                    // A blank input shorter than the fixed string is replaced by it. For example,
                    // "  " with "abcd" gives "abcd". A blank input of equal or greater length is
                    // kept.
                    if (s.length < d.length) {
                        s = d
                    }
                } else {
                    // Non-blank input always gets the prefix. For example, "ab" with "abcd" gives
                    // "abcdab".
                    s = d + s
                }
                s
            }
        }
}
