/*
 * Converts Android styled text to the zw annotated type by mapping each recognised span to a jkf
 * style over the same character range. Input that is not Spanned stays plain text. forEachSpan
 * gives the converter every attached span with its start and end, and may only be called on
 * Spanned input. findHost walks a context's wrapper chain, and toDpSize unpacks a Long that holds
 * two 32-bit values.
 */
package talnolor

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan

fun Context.findHost(): LocationRequest2? {
    // Returns the first context in the baseContext chain that is a LocationRequest2. It returns
    // null once a context that is not a wrapper, or a null baseContext, ends the chain.
    return (this as? LocationRequest2) ?: (this as? ContextWrapper)?.baseContext?.findHost()
}

internal fun CharSequence.toAnnotatedString(density: b14): zw {
    return if (this is Spanned) {
        // The builder starts with the whole text, so span offsets from the Spanned index straight
        // into it.
        val builder = zw.a().apply {
            e(this@toAnnotatedString.toString())
        }
        forEachSpan { s, start, end ->
            when (s) {
                is StyleSpan -> {
                    // Both lookups cover the same four Typeface constants, so they are null
                    // together. BOLD, for example, yields y16.r with t16(0), and any other style
                    // adds nothing.
                    val fontWeight = when (s.style) {
                        Typeface.NORMAL, Typeface.ITALIC -> y16.p
                        Typeface.BOLD, Typeface.BOLD_ITALIC -> y16.r
                        else -> null
                    }
                    val fontStyle = when (s.style) {
                        Typeface.NORMAL, Typeface.BOLD -> t16(0)
                        Typeface.ITALIC, Typeface.BOLD_ITALIC -> t16(1)
                        else -> null
                    }
                    if (fontWeight != null && fontStyle != null) {
                        builder.b(
                            jkf(
                                fontWeight = fontWeight,
                                fontStyle = fontStyle
                            ),
                            start,
                            end
                        )
                    }
                }

                is AbsoluteSizeSpan -> {
                    // s.dip picks which density conversion turns s.size into the font size.
                    builder.b(
                        jkf(
                            fontSize = if (s.dip) density.N(
                                s.size
                            ) else density.s(s.size)
                        ),
                        start,
                        end
                    )
                }

                is RelativeSizeSpan -> {
                    builder.b(
                        jkf(
                            // size relative to the surrounding font size (em)
                            fontSize = dog.e(
                                s.sizeChange,
                                8589934592L
                            )
                        ),
                        start,
                        end
                    )
                }

                is StrikethroughSpan -> {
                    builder.b(
                        jkf(
                            textDecoration = bhg.d
                        ),
                        start,
                        end
                    )
                }

                is UnderlineSpan -> {
                    builder.b(
                        jkf(
                            textDecoration = bhg.c
                        ),
                        start,
                        end
                    )
                }

                is SuperscriptSpan -> {
                    // Superscript and subscript shift the baseline by half in opposite directions:
                    // +0.5 here and -0.5 below.
                    builder.b(
                        jkf(
                            baselineShift = ye0(
                                .5f
                            )
                        ),
                        start,
                        end
                    )
                }

                is SubscriptSpan -> {
                    builder.b(
                        jkf(
                            baselineShift = ye0(
                                -.5f
                            )
                        ),
                        start,
                        end
                    )
                }

                is ForegroundColorSpan -> {
                    // The span's color int is converted by fo1.b before it is stored.
                    builder.b(
                        jkf(
                            color = fo1.b(s.foregroundColor)
                        ),
                        start,
                        end
                    )
                }

                else -> {
                    // Span types that are not recognised still add a default jkf() over their
                    // range.
                    builder.b(
                        jkf(),
                        start,
                        end
                    )
                }
            }
        }
        builder.f()
    } else zw(text = toString())
}

private inline fun CharSequence.forEachSpan(block: (s: Any, start: Int, end: Int) -> Unit) {
    // Throws ClassCastException on input that is not Spanned, which is why toAnnotatedString
    // checks is Spanned first.
    val spanned = this as Spanned
    // Querying 0 to length with Any::class returns every span attached to the text.
    spanned.getSpans(
        0,
        length,
        Any::class.java
    ).forEach { span ->
        block(span, spanned.getSpanStart(span), spanned.getSpanEnd(span))
    }
}

/**
 * The high 32 bits and the low 32 bits each pass through density.y0, then fd4.a recombines them.
 * For example, 0x0000000A00000014 splits into 10 and 20.
 */
inline fun Long.toDpSize(density: b14): Long {
    return fd4.a(
        density.y0(
            (this shr 32).toInt()
        ),
        density.y0(
            (this and 4294967295).toInt()
        )
    )
}
