/*
 * Scan progress message: a path in brief and its byte size.
 */
package com.melnovio.superbooster.clean.event;

public class CleanUpdateInfoEvent {
    public String brief;
    public long size;
}
