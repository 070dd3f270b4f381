package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/** This bitmap as a drawable with [context]'s resources. */
fun Bitmap.toDrawable(context: Context): Drawable = BitmapDrawable(context.resources, this)
