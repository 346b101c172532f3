/*
 * Shows a centred dialog with one edit field, set up from the arguments that newInstance packs:
 * the hint, the starting text, the length limit and the input mode. initView chooses the input
 * mode, fills the field and wires the two buttons. Only confirm reports back, through the base
 * dialog's listener.
 */
package telvibex.hzy.app.common

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

import telvibex.hzy.app.R

/**
 * A one-field input dialog (a remark, a profile field): the field starts with content under the
 * hint and takes at most maxLength characters, only digits when isInputNumber, a money amount
 * when isInputFloat. "确定" answers onConfirmClick(text) with the text trimmed.
 */
class InputContentDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_input_content

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = requireArguments()
        // getInt gives 0 when the key is absent, and in the plain branch a limit of 0 lets nothing
        // be typed.
        val maxLength = args.getInt("maxLength")
        val editText = mView.findViewById<EditTextApp>(R.id.content_edit)
        editText.hint = args.getString("hint")
        // The branches are checked in order, so isInputFloat wins when both flags are true. The
        // plain case replaces any existing filters with just the length limit.
        when {
            args.getBoolean("isInputFloat") -> AppUtil.setFloatEdittext(editText, maxLength)
            args.getBoolean("isInputNumber") -> {
                editText.inputType = InputType.TYPE_CLASS_NUMBER
                AppUtil.setLengthInputFilter(editText, maxLength)
            }
            else -> editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        // The text is set after the filters, so in the plain branch a starting content longer than
        // maxLength is cut to the limit.
        editText.setText(args.getString("content"))
        // Puts the cursor after the starting text so that typing continues it.
        editText.setSelection(editText.text.length)
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            dismiss()
            // The text is trimmed: "  ab " is reported as "ab", and a field of spaces as an empty
            // string. This button has no fast-click guard.
            mOnDismissListener?.onConfirmClick(editText.text.toString().trim())
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, android.R.style.Animation_Dialog)
    }

    companion object {
        fun newInstance(hint: String, content: String, maxLength: Int, isInputNumber: Boolean, isInputFloat: Boolean): InputContentDialogFragment {
            val bundle = Bundle()
            bundle.putString("hint", hint)
            bundle.putString("content", content)
            bundle.putInt("maxLength", maxLength)
            bundle.putBoolean("isInputNumber", isInputNumber)
            bundle.putBoolean("isInputFloat", isInputFloat)
            return InputContentDialogFragment().apply { arguments = bundle }
        }
    }
}
