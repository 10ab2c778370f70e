/*
 * Stand-in for the Ayoomi SDK's init data: the channel an install came from. The adid is made at
 * random; the other fields are plain values that a test may change.
 */
package com.ayoomi.sdk;

import java.util.UUID;

public class AyoomiData {
    public String adid = UUID.randomUUID().toString();
    public boolean is_organic = true;
    public String network = "Organic";
    public String adgroup = "";
    public String creative = "";
    public EntryData entryData = new EntryData();
}
