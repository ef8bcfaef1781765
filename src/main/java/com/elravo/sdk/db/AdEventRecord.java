/*
 * An immutable value of one ad event in the shape AdEventDao writes it, and the time is not kept
 * here because it is added at insert.
 */
package com.elravo.sdk.db;

/**
 * One ad event: ad_send, ad_show or user_click.
 */
public class AdEventRecord {
    public final String slotKey;
    public final String event;
    public final String placementId;
    public final String title;
    public final String content;

    public AdEventRecord(String slotKey, String event, String placementId, String title, String content) {
        this.slotKey = slotKey;
        this.event = event;
        this.placementId = placementId;
        this.title = title;
        this.content = content;
    }
}
