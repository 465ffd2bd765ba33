/*
 * Empty defaults; Net.SyncHandler hands decoded catalog JSON to receive.
 */
package com.PelreRia.progression;

public class Proxy {
    public void init() {
    }

    public void receive(String json) {
    }
}
