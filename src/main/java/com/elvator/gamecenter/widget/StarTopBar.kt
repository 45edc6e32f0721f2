/*
 * Builds a top bar with a back icon, a title, a right icon and right text, inflated from
 * star_topbar and styled from StarTopBar XML attributes. The constructor inflates the layout
 * first. initAttributes then looks up the child views and applies the attribute values, and
 * initView wires the clicks last, so the lateinit views are assigned before they are used. Every
 * click goes through onClick, which dispatches by view id to whichever listener was set.
 */
package com.elvator.gamecenter.widget

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.ScreenUtils
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.WViewUtils

class StarTopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), View.OnClickListener {

    private var backListener: OnBackClickListener? = null
    private var rightListener: OnRightClickListener? = null
    private var rightTvListener: OnRightTvClickListener? = null
    private lateinit var layoutHeader: ConstraintLayout
    private lateinit var imgBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var imgRight: ImageView
    private lateinit var rightTV: TextView
    /**
     * Used only by the back-icon fallback in onClick, and null until setActivity is called.
     */
    private var activity: Activity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.star_topbar, this)
        initAttributes(context, attrs)
        initView()
    }

    /**
     * 初始化属性集合
     * @param context
     * @param attrs
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Each lookup has a fallback: a missing bg_color gives transparent, back_icon gives
        // star_ic_back, both text colours give star_color_303133, and right_icon gives 0.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.StarTopBar)
        val color = typedArray.getResourceId(
            R.styleable.StarTopBar_bg_color,
            R.color.star_color_transparent
        )
        val back_icon: Int =
            typedArray.getResourceId(R.styleable.StarTopBar_back_icon, R.mipmap.star_ic_back)
        val right_icon: Int = typedArray.getResourceId(R.styleable.StarTopBar_right_icon, 0)
        val title_text = typedArray.getString(R.styleable.StarTopBar_title_text)
        val title_color = typedArray.getResourceId(
            R.styleable.StarTopBar_title_color, R.color.star_color_303133
        )
        val right_text = typedArray.getString(R.styleable.StarTopBar_right_text)
        val right_textColor = typedArray.getResourceId(
            R.styleable.StarTopBar_right_text_color,
            R.color.star_color_303133
        )

        layoutHeader = findViewById(R.id.layout_topbar)
        imgBack = findViewById(R.id.img_back)
        tvTitle = findViewById(R.id.tv_title)
        imgRight = findViewById(R.id.img_right)
        rightTV = findViewById(R.id.tv_right)

        layoutHeader.setPadding(0, 20, 0,ScreenUtils.dp2px(context,10f))
        layoutHeader.setBackgroundResource(color)
        imgBack.setImageResource(back_icon)
        imgRight.setImageResource(right_icon)
        // A right_icon of 0, which is the default when the attribute is unset, hides the right
        // image.
        imgRight.visibility = if (right_icon > 0) View.VISIBLE else View.GONE
        tvTitle.text = title_text
        tvTitle.setTextColor(ContextCompat.getColor(context, title_color))
        // The title and right text stay GONE when their attribute is absent or empty, so they take
        // no space in the bar.
        tvTitle.visibility = if (TextUtils.isEmpty(title_text)) GONE else VISIBLE
        rightTV.text = right_text
        rightTV.setTextColor(ContextCompat.getColor(context, right_textColor))
        rightTV.visibility = if (TextUtils.isEmpty(right_text)) GONE else VISIBLE
        // Recycled only after every value has been read, because a TypedArray must not be used
        // once it is recycled.
        typedArray.recycle()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        //沉浸式状态栏
        WViewUtils.setOnApplyWindowInsetsListener(layoutHeader, 0)
        // All three views share this class as their listener, so onClick tells them apart by view
        // id.
        imgBack.setOnClickListener(this)
        imgRight.setOnClickListener(this)
        rightTV.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // With no back listener, the tap finishes the activity from setActivity through
            // WCommonUtils.finishTransition, and does nothing if no activity was given. A set
            // listener replaces this behaviour entirely.
            R.id.img_back -> if (backListener == null) {
                activity?.let {
                    WCommonUtils.finishTransition(it)
                }
            } else {
                backListener?.onBackClick()
            }
            R.id.img_right -> rightListener?.onRightClick()
            R.id.tv_right -> rightTvListener?.onRightTvClick()
            else -> {}
        }
    }

    /**
     * Unlike the XML path, this always makes the title visible, even for null, which becomes an
     * empty string.
     */
    fun setTitle(title: String?) {
        tvTitle.text = title ?: ""
        tvTitle.visibility = VISIBLE
    }

    /**
     * Returns the live view, so callers change its text and visibility themselves.
     */
    fun getRightTv(): TextView{
        return rightTV
    }

    fun getRightImg(): ImageView{
        return imgRight
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    interface OnBackClickListener {
        fun onBackClick()
    }

    /**
     * Passing null brings back the default finish behaviour in onClick.
     */
    fun setOnBackClickListener(listener: OnBackClickListener?) {
        this.backListener = listener
    }

    interface OnRightClickListener {
        fun onRightClick()
    }

    /**
     * Passing null makes taps on the right icon do nothing.
     */
    fun setOnRightClickListener(listener: OnRightClickListener?) {
        this.rightListener = listener
    }

    interface OnRightTvClickListener {
        fun onRightTvClick()
    }

    /**
     * Passing null makes taps on the right text do nothing.
     */
    fun setOnRightTvClickListener(listener: OnRightTvClickListener?) {
        this.rightTvListener = listener
    }
}
