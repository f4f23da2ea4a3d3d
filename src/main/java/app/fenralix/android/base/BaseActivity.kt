/*
 * An empty open base over AppCompatActivity that adds no behaviour of its own.
 */
package app.fenralix.android.base

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
