/*
 * Pairs an integer code with any payload object for delivery to ObserverManager observers.
 */
package com.oblalio.core.server.observer;

public class EventMessage {
    private Integer code;
    private Object obj;

    public EventMessage(Integer code, Object obj) {
        this.code = code;
        this.obj = obj;
    }

    public Integer getCode() { return code; }

    public Object getObj() { return obj; }
}
