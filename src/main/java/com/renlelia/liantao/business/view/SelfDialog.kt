/*
 * A confirm or input dialog whose setters only store values in fields. onCreate inflates the
 * layout and looks up the views. onAttachedToWindow then applies the stored values in initData and
 * wires the buttons in initEvent, so setters must be called before show() to take effect. show()
 * dims the host Activity window, and dismiss() restores it and hides the keyboard. The message
 * getter reads back what the user typed.
 */
package com.renlelia.liantao.business.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.ali.auth.third.core.util.StringUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.renlelia.liantao.R

class SelfDialog(private val mContext: Context) : Dialog(mContext, R.style.MyDialog) {
    var llGroud: LinearLayout? = null
    private var yesStr: String? = null
    private var noStr: String? = null
    /**
     * The JVM setter is renamed so it does not clash with the explicit setTitleStr method, which
     * has the same signature.
     */
    @set:JvmName("setTitleStr0")
    var titleStr: String? = null
    fun setTitleStr(v: String?) { titleStr = v }
    var titleCharSequence: CharSequence? = null
    private var messageStr: String? = null
    /**
     * This and the colour and background ids below use 0 to mean "not set", and initData then
     * leaves the layout's value untouched.
     */
    private var parentBgId: Int = 0
    private var isEdit: Boolean = false
    private var noOnclickListener: onNoOnclickListener? = null
    private var yesOnclickListener: onYesOnclickListener? = null
    var tvTitle: TextView? = null
    private var tips: String? = null
    var tvTips: TextView? = null
    var etContent: EditText? = null
    var divider: View? = null
    var btnYes: Button? = null
    var btnNo: Button? = null
    private var noColorId: Int = 0
    private var noBgId: Int = 0
    private var yesBgId: Int = 0
    private var yesColorId: Int = 0
    /**
     * A value of 0 keeps the layout's text size, but init starts it at 16, so a size is applied
     * unless a caller passes 0.
     */
    private var messageSize: Float = 0.toFloat()
    /**
     * An InputType value, where 0 keeps the layout's input type.
     */
    private var type: Int = 0
    /**
     * This is an integer resource id, not a character count: initData resolves it with getInteger
     * before building the length filter.
     */
    private var messageLength: Int = 0
    private var gravity: Int = 0

    /**
     * Defaults are an editable, centred message in 16sp text.
     */
    init {
        isEdit = true
        messageSize = 16f
        gravity = Gravity.CENTER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_self)
        setCanceledOnTouchOutside(false)
        // Must run before initData, which dereferences the views found here.
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs after onCreate, so the views exist. initEvent runs last and can override the button
        // visibility set by initData.
        initData()
        initEvent()
    }

    fun setParentBackground(bgId: Int) {
        this.parentBgId = bgId
    }

    fun setNoOnclickListener(str: String?, onNoOnclickListener: onNoOnclickListener?) {
        noStr = str
        noOnclickListener = onNoOnclickListener
    }

    fun setYesOnclickListener(str: String?, onYesOnclickListener: onYesOnclickListener?) {
        yesStr = str
        yesOnclickListener = onYesOnclickListener
    }

    fun setYesTextColor(colorId: Int) {
        this.yesColorId = colorId
    }

    fun setYesTextBackground(resourceId: Int) {
        this.yesBgId = resourceId
    }

    fun setNoTextColor(colorId: Int) {
        this.noColorId = colorId
    }

    fun setNoTextBackground(bgId: Int) {
        this.noBgId = bgId
    }

    /**
     * Visibility here depends on whether a listener is set, not on the text. For example,
     * setYesOnclickListener(null, listener) hides btnYes and the divider in initData, then this
     * shows btnYes again while the divider stays hidden. Clicks do not dismiss the dialog; the
     * listener must do that itself.
     */
    private fun initEvent() {
        if (yesOnclickListener != null) {
            btnYes?.visibility = View.VISIBLE
            btnYes?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (yesOnclickListener != null) {
                        yesOnclickListener!!.onYesClick()
                    }
                }
            })
        } else {
            btnYes?.visibility = View.GONE
        }
        if (noOnclickListener != null) {
            btnNo?.visibility = View.VISIBLE
            btnNo?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (noOnclickListener != null) {
                        noOnclickListener!!.onNoClick()
                    }
                }
            })
        } else {
            btnNo?.visibility = View.GONE
        }
    }

    private fun initData() {
        if (titleStr != null || titleCharSequence != null) {
            // A non-blank titleStr wins, and otherwise the CharSequence is shown. For example,
            // titleStr "" with titleCharSequence "Hi" displays "Hi".
            tvTitle?.text = if (StringUtil.isBlank(titleStr)) titleCharSequence else titleStr
            tvTitle?.visibility = View.VISIBLE
        } else {
            tvTitle?.visibility = View.GONE
        }
        if (tips != null) {
            tvTips?.text = tips
            tvTips?.visibility = View.VISIBLE
        } else {
            tvTips?.visibility = View.GONE
        }
        etContent?.setText(messageStr)
        etContent?.gravity = gravity
        // Editable text gets its cursor at the end. A null message makes the field non-focusable
        // even when isEdit is true.
        if (isEdit && messageStr != null) {
            etContent?.setSelection(messageStr!!.length)
        } else {
            etContent?.isFocusable = false
            etContent?.isFocusableInTouchMode = false
        }
        if (messageSize != 0f) {
            etContent?.setTextSize(messageSize)
        }
        if (yesStr != null) {
            btnYes?.text = yesStr
            btnYes?.visibility = View.VISIBLE
        } else {
            btnYes?.visibility = View.GONE
            divider?.visibility = View.GONE
        }
        if (noStr != null) {
            btnNo?.text = noStr
            btnNo?.visibility = View.VISIBLE
        } else {
            btnNo?.visibility = View.GONE
            divider?.visibility = View.GONE
        }
        if (type != 0) {
            // The price watcher is installed only when type equals exactly this flag, so a
            // combined value such as TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL does not
            // install it.
            if (type == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
                initEditPricePoint(etContent)
            }
            etContent?.inputType = type
        }
        if (messageLength != 0) {
            // Assigning filters replaces any filters set by the layout.
            etContent?.filters = arrayOf(InputFilter.LengthFilter(mContext.resources.getInteger(messageLength)))
        }
        if (yesColorId != 0) {
            // Colours are resource ids resolved against mContext, not ARGB values.
            btnYes?.setTextColor(ContextCompat.getColor(mContext, yesColorId))
        }
        if (yesBgId != 0) {
            btnYes?.setBackgroundResource(yesBgId)
        }
        if (noColorId != 0) {
            btnNo?.setTextColor(ContextCompat.getColor(mContext, noColorId))
        }
        if (noBgId != 0) {
            btnNo?.setBackgroundResource(noBgId)
        }
        if (parentBgId != 0) {
            llGroud?.setBackgroundResource(parentBgId)
        }
    }

    private fun initView() {
        llGroud = findViewById(R.id.llGroud) as LinearLayout
        btnYes = findViewById(R.id.btnYes) as Button
        btnNo = findViewById(R.id.no) as Button
        tvTitle = findViewById(com.fn.sdk.R.id.tvTitle) as TextView
        tvTips = findViewById(R.id.tvTips) as TextView
        etContent = findViewById(R.id.etContent) as EditText
        divider = findViewById(R.id.divider) as View
    }

    /**
     * Kotlin picks this overload for String arguments, and it fills titleStr.
     */
    fun setTitle(title: String?) {
        titleStr = title
    }

    /**
     * Stores the title for initData without calling super, so the platform dialog title is not
     * set.
     */
    override fun setTitle(title: CharSequence) {
        titleCharSequence = title
    }

    fun setTips(tips: String?) {
        this.tips = tips
    }

    fun setMessage(message: String?, isEdit: Boolean) {
        messageStr = message
        this.isEdit = isEdit
    }

    fun setMessage(message: String?, isEdit: Boolean, messageSize: Float) {
        messageStr = message
        this.isEdit = isEdit
        this.messageSize = messageSize
    }

    fun setMessageType(type: Int) {
        this.type = type
    }

    fun setMessageGravity(gravity: Int) {
        this.gravity = gravity
    }

    val message: String?
        get() = etContent?.text.toString().trim { it <= ' ' }

    fun setMessage(message: String?) {
        messageStr = message
    }

    fun setMessageLength(messageLength: Int) {
        this.messageLength = messageLength
    }

    override fun show() {
        // mContext is cast to Activity, so the dialog must be built with an Activity for show and
        // dismiss.
        setWindowAlpha(mContext as Activity, 0.6f)
        super.show()
    }

    override fun dismiss() {
        setWindowAlpha(mContext as Activity, 1f)
        etContent?.isFocusable = false
        etContent?.isFocusableInTouchMode = false
        etContent?.clearFocus()
        // Requires etContent to be found, meaning onCreate has run.
        KeyboardUtils.hideSoftInput(etContent!!)
        super.dismiss()
    }

    /**
     * Does the same as dismiss but leaves the Activity window alpha unchanged, so the dimming
     * stays.
     */
    fun dismissDialog() {
        etContent?.isFocusable = false
        etContent?.isFocusableInTouchMode = false
        etContent?.clearFocus()
        KeyboardUtils.hideSoftInput(etContent!!)
        super.dismiss()
    }

    // Keeps price input well-formed: no leading or repeated dot, at most two decimals.
    fun initEditPricePoint(editText: EditText?) {
        // Each delete below edits the Editable and fires this watcher again, which is why every
        // branch returns after one edit.
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // For example, ".5" becomes "5".
                if (s.toString().startsWith(".")) {
                    editText.text.delete(0, 1)
                    return
                }
                if (s.toString().contains(".") && s.toString().indexOf(".") != s.toString().lastIndexOf(".")) {
                    // Removes the final character, so typing "1.2." at the end yields "1.2".
                    editText.text.delete(s.toString().length - 1, s.toString().length)
                    return
                }
                val str = editText.text.toString()
                val dotIndex = str.indexOf(".")
                // The index is greater than 0 because a leading dot was already removed above.
                if (dotIndex > 0) {
                    // For "1.234", dotIndex is 1 and 5 - 1 - 1 = 3 > 2, so the character at index
                    // 4 is deleted, giving "1.23".
                    if (str.length - dotIndex - 1 > 2) {
                        editText.text.delete(dotIndex + 3, dotIndex + 4)
                    } else {
                        // This check only runs when a dot is present, so input such as "05" is not
                        // changed.
                        if (s.toString().startsWith("0") &&
                                s.toString().trim { it <= ' ' }.length > 1) {
                            val input = s.toString()
                            val secondChar = input.substring(1, 2)
                            if (secondChar != ".") {
                                // Only the leading zero is removed. For example, "01.5" becomes
                                // "1.5".
                                editText.text.delete(0, 1)
                                return
                            }
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface onNoOnclickListener {
        fun onNoClick()
    }

    fun interface onYesOnclickListener {
        fun onYesClick()
    }

    /**
     * Changes the alpha of the whole Activity window (0 to 1), which dims everything behind the
     * dialog.
     */
    fun setWindowAlpha(activity: Activity, alpha: Float) {
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }

}
