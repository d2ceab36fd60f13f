// Stand-in for the Kochava tracker's EventParameters: the type and values of one standard event.
package com.kochava.android.tracker;

public class EventParameters {

    private final EventType type;
    private String name;
    private float price;
    private float quantity;

    public EventParameters(EventType type) {
        this.type = type;
    }

    EventType getType() {
        return type;
    }

    public EventParameters name(String name) {
        this.name = name;
        return this;
    }

    public EventParameters price(float price) {
        this.price = price;
        return this;
    }

    public EventParameters quantity(float quantity) {
        this.quantity = quantity;
        return this;
    }

    @Override
    public String toString() {
        return type + " name=" + name + " price=" + price + " quantity=" + quantity;
    }
}
