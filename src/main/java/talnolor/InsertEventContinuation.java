/*
 * Holds the suspended state of the paging insert event's map call, which may suspend while it
 * transforms items. The fields keep the transform, the event, the load type, the collections and
 * iterators in use, and an index array. After a suspension, the loop resumes at the same item.
 * invokeSuspend records the result, sets label's sign bit to mark a resumption, and re-enters map
 * with this continuation.
 */
package talnolor;

import androidx.paging.LoadType;
import androidx.paging.PageEvent;
import androidx.paging.TransformablePage;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function2;

import java.util.Collection;
import java.util.Iterator;

@DebugMetadata(c = "androidx.paging.PageEvent$Insert", f = "PageEvent.kt", l = {128}, m = "map")
public final class InsertEventContinuation<R> extends ContinuationImpl {
    public Function2 owner;
    public PageEvent.Insert item;
    public LoadType source;
    public Collection insertedItems;
    public Iterator itemIterator;
    public TransformablePage pageSplitter;
    public int[] indices;
    public Collection mappedItems;
    public Iterator mappedIterator;
    public Collection placeholders;
    public Collection insertItems;
    public Object result;
    public int label;
    public final PageEvent.Insert<Object> mapper;

    public InsertEventContinuation(PageEvent.Insert<Object> insert, ContinuationImpl continuation) {
        super(continuation);
        this.mapper = insert;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.mapper.map(null, this);
    }
}
