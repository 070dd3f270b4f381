package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/** Writes and reads a list of [TableMessage]s. */
val TableMessageListSerializer: KSerializer<List<TableMessage>> = ListSerializer(TableMessage.serializer())
