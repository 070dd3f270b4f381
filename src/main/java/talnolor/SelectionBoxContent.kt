/*
 * Composes one selectable row. When the change bits show nothing changed and the composer is
 * skipping, it skips its group. Otherwise it builds a modifier from the selection arguments and
 * emits a single layout node that content fills. Node emission follows a fixed order on the
 * composer: start the reusable node; create or reuse it; set the measure policy, composition
 * locals, key hash and modifier; call content; then end the node.
 */
package talnolor

import kotlin.jvm.internal.Lambda
import androidx.compose.ui.Alignment
import androidx.compose.foundation.Indication
import androidx.compose.ui.semantics.Role
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.node.ComposeUiNode

public class SelectionBoxContent(
    private val modifier: androidx.compose.ui.Modifier,
    private val selected: Boolean,
    private val interactionSource: InteractionSource,
    private val indication: Indication,
    private val enabled: Boolean,
    private val onClick: Function0<Unit>,
    private val content: ConnectionIcon
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Only the two lowest bits of p2 are read. When they equal 2 and the composer allows
        // skipping, the previous output stands.
        if ((p2 and 3) == 2 && p1.isSkipping()) {
            p1.skipToGroupEnd()
        } else {
            val role = Role(4)
            val rowModifier = androidx.compose.foundation.layout.g.c(
                androidx.compose.foundation.selection.a.a(
                    modifier,
                    selected,
                    interactionSource,
                    indication,
                    enabled,
                    role,
                    onClick,
                ), 1f
            )
            val measurePolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, p1, 54)

            // emits a row layout node that holds the content
            val compositeKeyHash = p1.compoundKeyHash()
            val localMap = p1.currentCompositionLocalMap()
            val materializedModifier = androidx.compose.ui.e.c(rowModifier, p1)
            val constructor = ComposeUiNode.Constructor
            if (p1.applier() == null) {
                invalidApplier()
            }
            p1.startReusableNode()
            // A new node is constructed only while inserting; during recomposition the existing
            // node is reused.
            if (p1.isInserting()) {
                p1.createNode(constructor)
            } else {
                p1.useNode()
            }
            setNodeValue(p1, ComposeUiNode.SetMeasurePolicy, measurePolicy)
            setNodeValue(p1, ComposeUiNode.SetResolvedCompositionLocals, localMap)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written on insertion, or when the remembered slot holds a different
            // hash.
            if (p1.isInserting() || p1.rememberedValue() != compositeKeyHash) {
                applyCompositeKeyHash(compositeKeyHash, p1, compositeKeyHash, setCompositeKeyHash)
            }
            setNodeValue(p1, ComposeUiNode.SetModifier, materializedModifier)
            content.invoke(RowScopeInstance, p1, 6)
            p1.endNode()
        }
    }
}
