/*
 * Builds a bottom dialog whose flex area shows one selectable tile per (label, code) pair, sized
 * so three tiles share a row, with code 666 giving a blank spacer tile. setUiBeforShow reads the
 * color, background, text-color and justification fields, fills in defaults where they are still
 * 0, then creates the tiles. The setters only change those fields, so they affect the next call to
 * setUiBeforShow. Clicking a tile selects it and deselects the rest, repaints every tile's shader,
 * stores its pair in mType and passes the label and code to backCall.
 */
package com.renlelia.liantao.business.view

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.coorchice.library.SuperTextView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.renlelia.liantao.R
import com.quanetra.common.extension.foreachChild
import com.quanetra.common.extension.getColorEx
import kotlinx.android.synthetic.main.balance_list_type_dialog.*

class ScreeningTypeDialog(context: Context,types:List<Pair<String,Int>>) :
        BaseButtomDialog(context) {
    // Renames the property setter on the JVM so it does not clash with the explicit setBackCall
    // method, which has the same parameter type.
    @set:JvmName("setBackCall0")
    var backCall: ((String,Int) -> Unit)? = null
    fun setBackCall(v: ((String,Int) -> Unit)?) { backCall = v }
    // Tiles are matched to this selection by code only, so the tile with code 0 starts selected
    // whatever its label.
    private var mType:Pair<String,Int> = Pair("全部",0)
    private var mTypes: List<Pair<String,Int>> = types
    private var shaderStartColor = 0
    private var shaderEndColor = 0
    private var shaderNormalColor = 0
    private var textBackground = 0
    private var textColors = 0
    private var mJustifyContent = JustifyContent.SPACE_AROUND

    override fun getLayoutId(): Int {
        return R.layout.balance_list_type_dialog
    }

    override fun setUiBeforShow() {
        tvCancel.setOnClickListener { dismiss() }
        flTypeArea.removeAllViews()
        // A value of 0 means unset here, so a caller who passes 0 as a color still gets the
        // default.
        if (shaderStartColor==0){
            shaderStartColor = flTypeArea.getColorEx(R.color.colorE6BA97)
        }

        if (shaderEndColor==0){
            shaderEndColor = flTypeArea.getColorEx(R.color.colorDED4A7)
        }
        if (shaderNormalColor==0){
            shaderNormalColor =  flTypeArea.getColorEx(R.color.color555555)
        }
        if (textBackground==0){
            textBackground = R.drawable.selector_balance_list_type
        }
        if (textColors==0){
            textColors = R.color.color_selector_balance_type
        }
        flTypeArea.justifyContent = mJustifyContent
        // With flexBasisPercent 0.33 each line holds three tiles, so five pairs give a line of
        // three and a line of two.
        for (i in 0 until mTypes.size) {
            // type 666 is an empty placeholder cell
            if (mTypes[i].second==666){
                // The spacer has no tag or listener, so it can't be clicked, but onViewClick still
                // passes it to switchColor and it gets the normal shader.
                val mView = SuperTextView(flTypeArea.context)
                val lp = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,SizeUtils.dp2px(68f))
                lp.flexBasisPercent = 0.33f
                mView.gravity = Gravity.CENTER
                mView.layoutParams = lp
                flTypeArea.addView(mView)
            }else{
                val mView = SuperTextView(flTypeArea.context)
                val lp = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,SizeUtils.dp2px(68f))
                lp.flexBasisPercent = 0.33f
                mView.gravity = Gravity.CENTER

                // The overload that takes a theme exists only from API 23 (M), so older devices
                // use the overload without a theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mView.setTextColor(flTypeArea.context.resources.getColorStateList(textColors,flTypeArea.context.theme))
                }else{
                    mView.setTextColor(flTypeArea.context.resources.getColorStateList(textColors))
                }
                mView.textSize = 16f
                mView.layoutParams = lp
                mView.text = mTypes[i].first
                mView.isSelected = mTypes[i].second == mType.second
                switchColor(mView)
                // The pair is kept on the view so onViewClick can read back the code as well as
                // the label.
                mView.setTag(R.id.TAG1,mTypes[i])
                mView.setBackgroundResource(textBackground)
                flTypeArea.addView(mView)
                mView.setOnClickListener { onViewClick(it) }
            }

        }
    }

    // Selects only the clicked child and repaints every child, so exactly one clickable tile stays
    // highlighted.
    private fun onViewClick(view: View) {
        flTypeArea.foreachChild { _, childAt ->
            childAt.isSelected = childAt == view
            switchColor(childAt)
        }
        val textView = view as TextView
        mType = textView.getTag(R.id.TAG1) as Pair<String, Int>
        backCall?.invoke(textView.text.toString(),mType.second)
    }

    // Selected tiles get the start-to-end gradient and unselected ones a flat gradient in the
    // normal color; invalidate forces the redraw.
    private fun switchColor(childAt: View) {
        val mView  = childAt as SuperTextView
        if (mView.isSelected) {
            mView.setShaderStartColor(shaderStartColor)
            mView.setShaderEndColor(shaderEndColor)
        } else {
            mView.setShaderStartColor(shaderNormalColor)
            mView.setShaderEndColor(shaderNormalColor)
        }
        mView.invalidate()
    }

    // Writes the same color to both ends, which gives a flat selected shader.
    fun setShaderStartColor(color:Int){
        shaderStartColor = color
        shaderEndColor = color
    }
    fun setTextBackground(resourceId:Int){
        textBackground = resourceId
    }
    fun setTextColors(resourceId:Int){
        textColors = resourceId
    }

    // Takes one of the FlexboxLayout JustifyContent constants, which is applied to flTypeArea on
    // the next build.
    fun setJustifyContent(justifyContent:Int){
        mJustifyContent = justifyContent
    }
}
