package com.siemens.sdk.flow.trm.data.event;

/** An event posted on the SDK's event bus: a cache refresh or command by name, with an optional type (the FCM token for UPDATE_FCM). */
public class MessageEvent {
    private final String message;
    private String messageType;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public MessageEvent setMessageType(String messageType) {
        this.messageType = messageType;
        return this;
    }
}
