/*
 * Stand-in for the Ayoomi SDK's billing order.
 */
package com.ayoomi.sdk;

public class Order {
    public String productId;
    public String user;
    public String devParams;
    public String serverName;
    public String devOrderCode;
}
