/*
 * A plain EditText that can be inflated from XML and adds no behaviour of its own.
 */
package com.widget.input

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class InputEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
