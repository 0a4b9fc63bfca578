/*
 * On click, finishes the given Context, which must be a non-null Activity.
 */
package app.trade.task

import android.app.Activity
import android.content.Context
import android.view.View

internal class CloseClickListener(private val context: Context?) : View.OnClickListener {
    override fun onClick(v: View?) {
        (context as Activity).finish()
    }
}
