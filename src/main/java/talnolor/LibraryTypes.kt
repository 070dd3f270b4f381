/*
 * Gives library types the names that this package's code uses for them. Each alias is the very
 * type it names, so values pass between an alias and its target, or between two aliases of one
 * target, with no conversion. Several names share one target: five names are all
 * javax.inject.Provider, and three are all CoroutineScope. The small functions below only forward
 * to kotlinx.serialization builtins, to Encoder and Decoder calls, and to Sequence.last. The
 * opt-in covers the whole file because GeneratedSerializer comes from
 * kotlinx.serialization.internal.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import androidx.core.view.children

import kotlinx.serialization.builtins.nullable

// Library types under the names that the code of this package uses for them.

typealias Function0Compat<R> = kotlin.jvm.functions.Function0<R>
/**
 * kotlin.jvm.functions.FunctionN is the JVM type behind Kotlin's function types, so a
 * Function1Compat<P1, R> takes any (P1) -> R lambda.
 */
typealias Function1Compat<P1, R> = kotlin.jvm.functions.Function1<P1, R>
typealias Function2Compat<P1, P2, R> = kotlin.jvm.functions.Function2<P1, P2, R>
typealias Function3Compat<P1, P2, P3, R> = kotlin.jvm.functions.Function3<P1, P2, P3, R>
/**
 * Another name for CoroutineContext, the elements such as the dispatcher and the Job that a
 * coroutine runs with.
 */
typealias ComputeContext = kotlin.coroutines.CoroutineContext
/**
 * CoroutineScope2, CoroutineScope and CoroutineScopeHandle all name
 * kotlinx.coroutines.CoroutineScope and can be used interchangeably.
 */
typealias CoroutineScope2 = kotlinx.coroutines.CoroutineScope
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
typealias FlowCollector<T> = kotlinx.coroutines.flow.FlowCollector<T>
typealias KSerializer<T> = kotlinx.serialization.KSerializer<T>
/**
 * The same interface as KSerializer above, so a ValueSerializer can be passed wherever a
 * KSerializer is expected.
 */
typealias ValueSerializer<T> = kotlinx.serialization.KSerializer<T>
/**
 * These four names all stand for SerialDescriptor.
 */
typealias SerialDescriptor = kotlinx.serialization.descriptors.SerialDescriptor
typealias StructureDescriptor = kotlinx.serialization.descriptors.SerialDescriptor
typealias TypeDescriptor = kotlinx.serialization.descriptors.SerialDescriptor
typealias ElementDescriptor = kotlinx.serialization.descriptors.SerialDescriptor
typealias Encoder = kotlinx.serialization.encoding.Encoder
typealias ValueEncoder = kotlinx.serialization.encoding.Encoder
typealias Decoder = kotlinx.serialization.encoding.Decoder
typealias ValueDecoder = kotlinx.serialization.encoding.Decoder
typealias CompositeEncoder = kotlinx.serialization.encoding.CompositeEncoder
typealias CompositeDecoder = kotlinx.serialization.encoding.CompositeDecoder
/**
 * This type lives in kotlinx.serialization.internal, and using it is why the file needs the
 * InternalSerializationApi opt-in.
 */
typealias GeneratedSerializer<T> = kotlinx.serialization.internal.GeneratedSerializer<T>
typealias Composer = androidx.compose.runtime.Composer
typealias UiComposer = androidx.compose.runtime.Composer
typealias LayoutDirection = androidx.compose.ui.unit.LayoutDirection
typealias Density = androidx.compose.ui.unit.Density
typealias Measurable = androidx.compose.ui.layout.Measurable
typealias SemanticsReceiver = androidx.compose.ui.semantics.SemanticsPropertyReceiver
typealias SemanticsScope = androidx.compose.ui.semantics.SemanticsPropertyReceiver
typealias LayoutContext = androidx.compose.ui.layout.MeasureScope
typealias MeasureScope = androidx.compose.ui.layout.MeasureScope
typealias MeasureResult = androidx.compose.ui.layout.MeasureResult
typealias AnimationVector = androidx.compose.animation.core.AnimationVector
typealias TwoWayConverter<T, V> = androidx.compose.animation.core.TwoWayConverter<T, V>
typealias AnimationSpec<T> = androidx.compose.animation.core.AnimationSpec<T>
typealias VectorizedAnimationSpec<V> = androidx.compose.animation.core.VectorizedAnimationSpec<V>
typealias Observer<T> = androidx.lifecycle.Observer<T>
typealias LifecycleCallbacks = androidx.lifecycle.DefaultLifecycleObserver
typealias LifecycleHost = androidx.lifecycle.LifecycleOwner
typealias ViewModel = androidx.lifecycle.ViewModel
typealias CreationExtras = androidx.lifecycle.viewmodel.CreationExtras
typealias Provider2<T> = javax.inject.Provider<T>
typealias WriteChannel = io.ktor.utils.io.ByteWriteChannel
typealias Context = android.content.Context
typealias XmlDeclarationMode = nl.adaptivity.xmlutil.XmlDeclMode
typealias XmlSpecVersion = nl.adaptivity.xmlutil.core.XmlVersion
typealias SerializationPolicy = nl.adaptivity.xmlutil.serialization.XmlSerializationPolicy

/**
 * Provider, InstanceSupplier, InstanceProvider, ScopedProvider and Provider2 are one type,
 * javax.inject.Provider, whose get() returns an instance.
 */
typealias Provider<T> = javax.inject.Provider<T>
typealias InstanceSupplier<T> = javax.inject.Provider<T>
typealias InstanceProvider<T> = javax.inject.Provider<T>
typealias ScopedProvider<T> = javax.inject.Provider<T>
typealias SqlStatement = androidx.sqlite.db.SupportSQLiteStatement
/**
 * Another name for EntityInserter2, with the same type parameter.
 */
typealias InsertStatementAdapter<T> = EntityInserter2<T>
/**
 * A Cancellable is a coroutine Job, stopped by cancel().
 */
typealias Cancellable = kotlinx.coroutines.Job
typealias CoroutineScopeHandle = kotlinx.coroutines.CoroutineScope
typealias LazyValue<T> = kotlin.Lazy<T>
typealias Serializable2 = kotlinx.serialization.Serializable

/** kotlinx.serialization's builtin serializers (kotlinx.serialization.builtins) under the names the code uses. */
object BuiltinSerializers {
    /**
     * Gives a KSerializer<List<T>> that writes each element with [element].
     */
    fun <T> listSerializer(element: kotlinx.serialization.KSerializer<T>) = kotlinx.serialization.builtins.ListSerializer(element)

    /**
     * The T : Any bound is needed because kotlinx's nullable extension is only defined for
     * non-null serializers. The result is a KSerializer<T?> that also writes and reads null.
     */
    fun <T : Any> nullable(serializer: kotlinx.serialization.KSerializer<T>) = serializer.nullable
}

fun <T> kotlinx.serialization.encoding.Decoder.decodeValue(deserializer: kotlinx.serialization.DeserializationStrategy<T>): T = decodeSerializableValue(deserializer)

fun <T> kotlinx.serialization.encoding.Encoder.encodeValue(serializer: kotlinx.serialization.SerializationStrategy<T>, value: T) = encodeSerializableValue(serializer, value)

/** The child views of [group] in order (androidx.core's ViewGroup.children). */
fun ChildViewSequence(group: android.view.ViewGroup): Sequence<android.view.View> = group.children

/** Sequence helpers under the name the code uses. */
object SequenceHelper {
    /**
     * Walks the whole sequence to its end and throws NoSuchElementException when the sequence is
     * empty.
     */
    fun <T> last(sequence: Sequence<T>): T = sequence.last()
}

/** An entry of an options menu. */
typealias OptionsMenuItem = android.view.MenuItem
