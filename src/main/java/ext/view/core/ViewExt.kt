package ext.view.core

import android.view.View
import android.widget.ImageView

fun View.setBackgroundRes(resId: Int) = setBackgroundResource(resId)

fun ImageView.setImageRes(resId: Int) = setImageResource(resId)
