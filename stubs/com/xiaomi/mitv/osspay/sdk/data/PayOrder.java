package com.xiaomi.mitv.osspay.sdk.data;

/** Stand-in for the Xiaomi TV pay SDK, which can't be had: a paid order (never made here). */
public class PayOrder {
}
