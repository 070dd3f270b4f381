package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer

// The types of a sharing usage (UsageInfo), with what UsageInfo's members need of them.

/** The kind of a usage. */
class UsageCategory

/** The state of a usage. */
class UsageStatus

/** One part of a usage. */
class UsageItem

/** A usage's values (its amounts), in order. */
class ValueList<T>(items: List<T>) : List<T> by items

/** An amount of a usage. */
class Amount

/** Reads and writes a usage as the concrete usage that the serializers module registers for it. */
object UsageInfoSerializer : KSerializer<UsageInfo> by PolymorphicSerializer(UsageInfo::class)
