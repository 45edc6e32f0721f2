/*
 * Lets setText be called from any thread by running it directly on the main looper and posting it
 * to the view otherwise.
 */
package com.elvator.gamecenter.widget

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.R

class MainThreadSafeEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setText(text, type)
        } else {
            // From a background thread, the text changes only after this call returns, once the
            // posted block runs.
            post { super.setText(text, type) }
        }
    }
}
