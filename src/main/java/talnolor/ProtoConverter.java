/*
 * Converts a SourceRecord into a RecordInfo protobuf message. It copies the record's id and, for
 * each item in list order, the item's name, state, mode and id into a nested RecordInfo.Item.
 * Every setter is preceded by prepareWrite on the builder whose instance it mutates, and each item
 * is fully built before it is added to the parent.
 */
package talnolor;

import java.nio.charset.Charset;
import java.util.Iterator;

public final class ProtoConverter {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        Charset.forName("UTF-8");
    }

    public static RecordInfo toProtoMessage(SourceRecord dPRequest) {
        ProtoMessage.Builder builder = RecordInfo.newBuilder();
        int id = dPRequest.getId();
        builder.prepareWrite();
        RecordInfo.setId((RecordInfo) builder.instance, id);
        // An empty item list yields a RecordInfo that holds only the id.
        Iterator<SourceRecord.Item> it = dPRequest.getItems().iterator();
        while (it.hasNext()) {
            SourceRecord.Item next = it.next();
            ProtoMessage.Builder itemBuilder = RecordInfo.Item.newBuilder();
            // The name comes from the item's data object, not from the item itself.
            String name = next.getData().getName();
            itemBuilder.prepareWrite();
            RecordInfo.Item.setName((RecordInfo.Item) itemBuilder.instance, name);
            ItemState state = next.getState();
            itemBuilder.prepareWrite();
            RecordInfo.Item.setState((RecordInfo.Item) itemBuilder.instance, state);
            ItemMode mode = next.getMode();
            itemBuilder.prepareWrite();
            RecordInfo.Item.setMode((RecordInfo.Item) itemBuilder.instance, mode);
            int itemId = next.getId();
            itemBuilder.prepareWrite();
            RecordInfo.Item.setId((RecordInfo.Item) itemBuilder.instance, itemId);
            RecordInfo.Item item = (RecordInfo.Item) itemBuilder.build();
            builder.prepareWrite();
            RecordInfo.addItem((RecordInfo) builder.instance, item);
        }
        return (RecordInfo) builder.build();
    }
}
