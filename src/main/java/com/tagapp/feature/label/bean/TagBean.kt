package com.tagapp.feature.label.bean

/** One cached bill tag, listed by SelectTagDialog. */
class TagBean(var labelContent: String? = null)
