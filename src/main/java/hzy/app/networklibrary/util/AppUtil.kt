package hzy.app.networklibrary.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.statusbar.ImmersionBar
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLDecoder
import java.text.DecimalFormat
import java.util.regex.Pattern

object AppUtil {

    /** Form-decodes a text (a logged request body, say); a text that isn't form-encoded comes back as it was. */
    fun decode(str: String): String {
        return try {
            URLDecoder.decode(str, "UTF-8")
        } catch (e: Exception) {
            str
        }
    }

    /** The bitmap drawn over white, so its transparent parts don't turn black where it is shared. */
    fun changeColor(bitmap: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return result
    }

    private const val FAST_CLICK_MS = 500L
    private var lastClickTime = 0L

    /** True for a tap that comes within half a second of the last one, which the caller then drops. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime in 0 until FAST_CLICK_MS
        if (!fast) lastClickTime = now
        return fast
    }

    val isFastClick: Boolean
        @JvmName("fastClick") get() = isFastClick()

    /** The currency sign put before amounts. */
    fun getRMBTip(): String = "¥"

    val RMBTip: String
        @JvmName("rmbTip") get() = getRMBTip()

    fun dp2px(dp: Float): Int = StringUtil.dp2px(dp)

    fun getDisplayW(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getDisplayH(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun getKeyBoardHeight(): Int = StringUtil.getKeyBoardHeight()

    /** The status bar's height as the system declares it. */
    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else dp2px(24f)
    }

    /** The status bar's height as the activity's window has it now (0 while it is hidden). */
    fun getStatusBarReal(activity: Activity): Int {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        return if (frame.top > 0) frame.top else getStatusHeight(activity)
    }

    /** Hides the soft keyboard of the activity. */
    fun hideInput(activity: Activity?) {
        activity ?: return
        val view = activity.currentFocus ?: activity.window.decorView
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** A price with two decimals ("12.50"); round, when set, drops a ".00". */
    fun formatPrice(price: Double?, round: Boolean = false): String {
        val text = BigDecimal.valueOf(price ?: 0.0).setScale(2, RoundingMode.HALF_UP).toPlainString()
        return if (round && text.endsWith(".00")) text.dropLast(3) else text
    }

    fun formatPriceWithRmb(price: Double?): String = getRMBTip() + formatPrice(price)

    /** A count as the lists show it: up to 9999 as it is, then in 万 with one decimal ("1.2万"). */
    fun getFormatNumber(number: Int): String {
        if (number < 10000) return number.toString()
        return DecimalFormat("0.#").format(number / 10000.0) + "万"
    }

    /** The parts of a comma-separated list of pictures (or ids), without empty ones. */
    fun getPhotoRealList(photo: String?): ArrayList<String> {
        val list = ArrayList<String>()
        photo?.split(",")?.forEach { if (it.isNotBlank()) list.add(it.trim()) }
        return list
    }

    /** The first three characters of a phone or card number, the part shown before its mask. */
    fun getPhoneFirst(phone: String?): String = phone?.take(3) ?: ""

    /** The last four characters of a phone or card number, the part shown after its mask. */
    fun getPhoneLast(phone: String?): String = phone?.takeLast(4) ?: ""

    /** A mainland mobile number: 11 digits starting with 1. */
    fun isPhoneNo(phone: String?): Boolean = phone != null && Pattern.matches("^1\\d{10}$", phone)

    /** Copies the text to the clipboard and says so with tip. */
    fun copy(context: Context, text: String, tip: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        manager.primaryClip = ClipData.newPlainText("text", text)
        if (context is BaseActivity) context.showToast(tip) else Toast.makeText(context, tip, Toast.LENGTH_SHORT).show()
    }

    /** Opens the dialer with the number. */
    fun callPhoneToActivity(context: Context, phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The length of a local video in milliseconds (0 if it can't be read). */
    fun getLocalVideoDuration(path: String?): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }

    /** The view as drawn, as a bitmap of its size. */
    fun loadBitmapFromView(view: View): Bitmap {
        val width = if (view.width > 0) view.width else view.measuredWidth
        val height = if (view.height > 0) view.height else view.measuredHeight
        val bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    private val emojiPattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]|[\\ud83e\\udd00-\\ud83e\\uddff]")

    /** Keeps emoji out of a field. */
    fun getInputFilterEmoji(): InputFilter = InputFilter { source, _, _, _, _, _ ->
        if (emojiPattern.matcher(source).find()) "" else null
    }

    val inputFilterEmoji: InputFilter
        @JvmName("emojiFilter") get() = getInputFilterEmoji()

    /** Lets only letters, digits and the usual signs into a password. */
    val inputFilterPwd: InputFilter = InputFilter { source, _, _, _, _, _ ->
        if (Pattern.matches("[\\x21-\\x7E]*", source)) null else ""
    }

    /** At most max characters in the field. */
    fun setLengthInputFilter(editText: EditText, max: Int) {
        editText.filters = arrayOf(InputFilter.LengthFilter(max))
    }

    /** A money field: digits with at most two decimals, maxLength characters in all. */
    fun setFloatEdittext(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            if (result.isEmpty() || Pattern.matches("^\\d*(\\.\\d{0,2})?$", result)) null else ""
        }, InputFilter.LengthFilter(maxLength))
    }

    /**
     * A number field between min and max: whole numbers when isInteger, else up to two decimals; at
     * most intDigits digits before the point and maxLength characters. A value over max becomes max,
     * one under min becomes min.
     */
    fun setFloatPriceEdit(context: Context, editText: EditText, min: Int, max: Double, intDigits: Int, maxLength: Int, isInteger: Boolean) {
        editText.inputType = if (isInteger) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        val pattern = if (isInteger) "^\\d{0,$intDigits}$" else "^\\d{0,$intDigits}(\\.\\d{0,2})?$"
        editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            if (Pattern.matches(pattern, result)) null else ""
        }, InputFilter.LengthFilter(maxLength))
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString()?.toDoubleOrNull() ?: return
                val fixed = when {
                    value > max -> max
                    value < min -> min.toDouble()
                    else -> return
                }
                val text = if (isInteger) fixed.toLong().toString() else formatPrice(fixed, true)
                editText.setText(text)
                editText.setSelection(text.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /** Whether the field holds a number above 0; if not, tip is shown when isShowTip. */
    fun getContentIsNumber(context: Context, editText: EditText, tip: String?, isShowTip: Boolean): Boolean {
        val value = editText.text.toString().trim().toDoubleOrNull()
        val ok = value != null && value > 0
        if (!ok && isShowTip && !tip.isNullOrEmpty()) Toast.makeText(context, tip, Toast.LENGTH_SHORT).show()
        return ok
    }

    /**
     * The status bar over a full-screen page (content drawn under a transparent bar) or else in
     * colorRes, with dark icons when isDarkFont, the content kept clear of the bar when isFits.
     */
    fun setFullScreenImmersion(bar: ImmersionBar?, context: Context, isFullScreen: Boolean, isDarkFont: Boolean,
                               colorRes: Int, isFits: Boolean) {
        bar ?: return
        if (isFullScreen) bar.transparentStatusBar() else bar.statusBarColor(colorRes)
        bar.statusBarDarkFont(isDarkFont, 0.2f).fitsSystemWindows(isFits).init()
    }

    /**
     * A transparent status bar (dark icons when isDarkFont) over the page, with topView moved below
     * it by a top margin of the bar's height when isFullScreen; otherwise the page keeps clear of it.
     */
    fun setFullScreenAndMarginImmersion(bar: ImmersionBar?, context: Context, topView: View?, isFullScreen: Boolean, isDarkFont: Boolean) {
        bar ?: return
        bar.transparentStatusBar().statusBarDarkFont(isDarkFont, 0.2f).fitsSystemWindows(!isFullScreen).init()
        if (isFullScreen) {
            (topView?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = getStatusHeight(context)
                topView.layoutParams = it
            }
        }
    }

    /**
     * The text with each of the names (an "@nickname" or an amount) in colorRes; a tap on one posts a
     * ClickLinkTextViewEvent with eventType and the user id at the same index.
     */
    fun putStrMultiAte(textView: TextView, context: Context, names: Array<String>, userIds: Array<Int>,
                       text: CharSequence?, eventType: String?, colorRes: Int): CharSequence {
        val spannable = SpannableString(text ?: "")
        val content = spannable.toString()
        val color = ContextCompat.getColor(context, colorRes)
        var from = 0
        names.forEachIndexed { index, name ->
            if (name.isEmpty()) return@forEachIndexed
            val start = content.indexOf(name, from)
            if (start < 0) return@forEachIndexed
            val userId = userIds.getOrElse(index) { 0 }
            spannable.setSpan(LinkSpan(color) {
                post(eventType, userId, name)
            }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            from = start + name.length
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        return spannable
    }

    /** The text with each web address in colorRes; a tap on one posts a ClickLinkTextViewEvent (objectId 0, name the address). */
    fun putUrlClick(textView: TextView, context: Context, text: CharSequence?, colorRes: Int, eventType: String?): CharSequence {
        val spannable = SpannableString(text ?: "")
        val color = ContextCompat.getColor(context, colorRes)
        val matcher = android.util.Patterns.WEB_URL.matcher(spannable)
        var found = false
        while (matcher.find()) {
            val url = matcher.group()
            spannable.setSpan(LinkSpan(color) { post(eventType, 0, url) }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            found = true
        }
        if (found) textView.movementMethod = LinkMovementMethod.getInstance()
        return spannable
    }

    /** The text with each place of the keyword in colorRes. */
    fun putStrSearch(context: Context, keyword: String?, text: String?, colorRes: Int): CharSequence {
        val spannable = SpannableString(text ?: "")
        if (keyword.isNullOrEmpty()) return spannable
        val content = spannable.toString()
        var start = content.indexOf(keyword)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, start + keyword.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = content.indexOf(keyword, start + keyword.length)
        }
        return spannable
    }

    private fun post(eventType: String?, objectId: Int, name: String) {
        val event = ClickLinkTextViewEvent()
        event.eventType = eventType
        event.objectId = objectId
        event.name = name
        EventBusUtil.post(event)
    }

    private class LinkSpan(private val color: Int, private val onClick: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) = onClick()

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }
}
