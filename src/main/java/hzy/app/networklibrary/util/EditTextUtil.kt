package hzy.app.networklibrary.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Input fields and the soft keyboard.
 */
object EditTextUtil {

    /** Focuses the field and brings up the keyboard for it. */
    fun showSoft(context: Context, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
