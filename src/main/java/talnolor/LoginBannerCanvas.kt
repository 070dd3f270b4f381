/*
 * A composable body that emits a vertical column: a top inset taken from the theme, a banner
 * image, the login form content, a submit button, and a horizontally centred skip button. It
 * receives the scope, the Composer and the change bits, and it keeps three pieces of state across
 * recompositions: the login input, the text and the toggle. These are passed to LoginFormContent,
 * and the submit handler closes over them. Every startReplaceGroup and startReusableNode has a
 * matching end call, and the calls must stay in this order for the composer's slot table to stay
 * aligned.
 */
package talnolor

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.compose.foundation.layout.HorizontalAlignElement
import java.util.WeakHashMap

/**
 * Holds the callbacks and the state holder given at construction and reads them each time it is
 * invoked.
 */
internal class LoginBannerCanvas(
    onCredentialsSubmit: (username: String, password: String) -> Unit,
    stateHolder: LoginStateHolder,
    onCancel: () -> Unit,
    onSkip: () -> Unit,
) : (pr0, Composer, Int) -> Unit {
    override fun invoke(scope: pr0, composer: Composer, changed: Int) {
        // 0x11 keeps bits 0 and 4; the result is 16 only when bit 4 is set and bit 0 clear. Only
        // then, and if composer.skipping agrees, is the whole body skipped.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // An empty key array, so the saved state is never reset by key changes.
            val loginInputKeys = arrayOfNulls<Any>(0)
            composer.startReplaceGroup(-1311038307)
            var rememberedLoginInit = composer.rememberedValue()
            val empty = f12.a.a
            // The initializer is created and stored only when the slot holds the value bound to
            // empty, which is the first composition; later passes reuse it.
            if (rememberedLoginInit === empty) {
                rememberedLoginInit = LoginInputInitializer()
                composer.updateRememberedValue(rememberedLoginInit)
            }
            val loginInit = rememberedLoginInit as () -> Any?
            composer.endReplaceGroup()
            // Created through w6e.b with the remembered initializer. Its result is cast to okb and
            // later feeds both the form and the submit handler.
            val loginInputState = w6e.b(loginInputKeys, null, loginInit, composer, 3072, 6) as okb
            composer.startReplaceGroup(-1311036794)
            var rememberedText = composer.rememberedValue()
            if (rememberedText === empty) {
                // The text state starts as an empty string and lives only in the remember slot,
                // unlike the two states built through w6e.b.
                rememberedText = oif.g("")
                composer.updateRememberedValue(rememberedText)
            }
            val textState = rememberedText as okb
            composer.endReplaceGroup()
            val toggleKeys = arrayOfNulls<Any>(0)
            composer.startReplaceGroup(-1311034240)
            var rememberedToggleInit = composer.rememberedValue()
            if (rememberedToggleInit === empty) {
                // StateInitializer gets the argument 1 here.
                rememberedToggleInit = StateInitializer(1)
                composer.updateRememberedValue(rememberedToggleInit)
            }
            val toggleInit = rememberedToggleInit as () -> Any?
            composer.endReplaceGroup()
            val toggleState = w6e.b(toggleKeys, null, toggleInit, composer, 3072, 6) as okb
            val modifier = androidx.compose.ui.Modifier
            // Combines the base modifier with use.b and use.a, then passes the result to
            // androidx.compose.ui.e.a along with bw8.a_4 and y2i(3).
            val scrollModifier = androidx.compose.ui.e.a(use.b(modifier, use.a(composer)), bw8.a_4, y2i(3))
            val insetsHolders: WeakHashMap<View, t2i> = t2i.v
            val insets = t2i.a.c(composer)
            val sides = a3i.e or 0x20
            // Applies the insets' g value restricted to sides, then a horizontal value of 20
            // through f.h.
            val columnModifier = androidx.compose.foundation.layout.f.h(v2i.a(scrollModifier, cu9(insets.g, sides)), 0.0f, 20f, 1)
            val arrangement = x10.a
            val spacing = 16f
            // Column children are spaced 16 apart.
            val columnPolicy = rp1.a(x10.g(spacing), jf.a.m, composer, 6)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalMap
            val columnMaterialized = androidx.compose.ui.e.c(columnModifier, composer)
            val nodeFactory = e12.a.b_3
            // Column node
            if (composer.applier == null) {
                wz1.c()
                throw NullPointerException()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                // A new layout node is created on first insertion; on recomposition the existing
                // node is reused.
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = e12.a.f
            vgh.a(composer, setMeasurePolicy, columnPolicy)
            val setLocals = e12.a.e_3
            vgh.a(composer, setLocals, columnLocals)
            val setKeyHash = e12.a.g
            // The compound key hash is written only on insertion or when the stored value differs,
            // which avoids redundant updates.
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                wc3.a(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            val setModifier = e12.a.d_3
            vgh.a(composer, setModifier, columnMaterialized)
            val topInset = TypedValue()
            (composer.consume(androidx.compose.ui.platform.d.b_3) as Context).theme
                .resolveAttribute(de.rendavia.ui.compose.R.attr.eosUiWaveTopInset, topInset, true)
            // resolveAttribute with resolveRefs true fills topInset. Its data is converted by
            // complexToFloat, and the resulting value is passed with the modifier to hkf.a.
            hkf.a(androidx.compose.foundation.layout.g.e(modifier, TypedValue.complexToFloat(topInset.data)), composer)
            val banner = qpc.a(de.rendavia.mobility.auth.R.drawable.eos_mob_auth_native_login_banner, composer, 0)
            val bannerPadding = 36f
            // The banner is padded by 36 on the left and right and by 12 at the bottom, then given
            // fraction 1.0 through g.c.
            rq8.a(banner, null, androidx.compose.foundation.layout.g.c(androidx.compose.foundation.layout.f.j(modifier, bannerPadding, 0.0f, bannerPadding, 12f, 2), 1.0f), null, i03.a.d, 0.0f, null, composer, 24624, 104)
            // The form gets the state holder, both input states, the submit and cancel callbacks
            // and the toggle state, so it reads the same state that the submit handler captures.
            f3g.a(androidx.compose.foundation.layout.g.c(androidx.compose.foundation.layout.f.h(modifier, spacing, 0.0f, 2), 1.0f), null, hu1.b(615890835, LoginFormContent(stateHolder, loginInputState, onCredentialsSubmit, onCancel, textState, toggleState), composer), composer, 390)
            val submitModifier = androidx.compose.foundation.layout.g.c(androidx.compose.foundation.layout.f.h(modifier, spacing, 0.0f, 2), 1.0f)
            composer.startReplaceGroup(-479362046)
            // The handler is rebuilt when onCredentialsSubmit or loginInputState changes, or on
            // the first pass; otherwise the remembered instance is reused.
            val inputsChanged = composer.changed(onCredentialsSubmit) or composer.changed(loginInputState)
            var rememberedSubmit = composer.rememberedValue()
            if (inputsChanged || rememberedSubmit === empty) {
                rememberedSubmit = SubmitClickHandler(onCredentialsSubmit, loginInputState, textState)
                composer.updateRememberedValue(rememberedSubmit)
            }
            val submitClick = rememberedSubmit as () -> Any?
            composer.endReplaceGroup()
            ay0.b(submitClick, submitModifier, true, null, null, null, null, null, false, LoginBannerSingletons.submitButtonContent, composer, 805306416)
            // Box node keeping the skip button horizontally centered
            val alignElement = HorizontalAlignElement(jf.a.n)
            val boxPolicy = nr0.e(jf.a.e, false)
            val boxKeyHash = composer.compoundKeyHash
            val boxLocals = composer.currentCompositionLocalMap
            // The box is materialized from the horizontal alignment element alone, so it centres
            // its content across the column width.
            val boxMaterialized = androidx.compose.ui.e.c(alignElement, composer)
            if (composer.applier == null) {
                wz1.c()
                throw NullPointerException()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            vgh.a(composer, setMeasurePolicy, boxPolicy)
            vgh.a(composer, setLocals, boxLocals)
            if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                wc3.a(boxKeyHash, composer, boxKeyHash, setKeyHash)
            }
            vgh.a(composer, setModifier, boxMaterialized)
            val skipContent = LoginBannerSingletons.skipButtonContent
            // The skip button calls onSkip directly, with no remembered wrapper.
            zx0.c(onSkip, null, true, null, null, null, null, null, null, skipContent, composer, 805306368, 506)
            composer.startReplaceGroup(1264020186)
            composer.endReplaceGroup()
            // The first endNode closes the skip box and the second closes the column it sits in;
            // swapping or dropping either would misnest the tree.
            composer.endNode()
            composer.endNode()
        }
    }

    /**
     * Stored only to be handed on: onCredentialsSubmit goes to both the form and the submit
     * handler, stateHolder and onCancel go to the form, and onSkip goes to the skip button.
     */
    private val onCredentialsSubmit: (username: String, password: String) -> Unit

    private val stateHolder: LoginStateHolder

    private val onCancel: () -> Unit

    private val onSkip: () -> Unit

    init {
        this.onCredentialsSubmit = onCredentialsSubmit
        this.stateHolder = stateHolder
        this.onCancel = onCancel
        this.onSkip = onSkip
    }
}
