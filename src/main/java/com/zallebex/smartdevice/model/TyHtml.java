/*
 * Holds the page addresses the app opens. Most are absolute, built by appending a path to the
 * shared base address ip. The N_ paths are relative and carry no base.
 */
package com.zallebex.smartdevice.model;

public class TyHtml {

    public static final String ip = "https://portal.example:8443/app";

    public static final String REGISTER = ip + "/jsp/gateway/register.jsp";
    public static final String LOGIN = ip + "/login.jsp?gh_ID=YOUR_GH_ID";
    public static final String TAB = ip + "/jsp/gateway/list.jsp";
    public static final String GATEWAY = ip + "/jsp/gateway/display.jsp?gh_ID=YOUR_GH_ID";
    /**
     * These paths start with a slash and leave out ip, so whoever uses them must join them to a
     * base address first.
     */
    public static final String N_ADD_GATEWAY = "/jsp/gateway/addGateway.jsp";
    public static final String N_ADD_XM_DEVICE = "/jsp/gateway/addXmDevice.jsp";
    public static final String N_MANAGE_GATEWAY = "/jsp/gateway/manageGateway.jsp";
    public static final String POWER_QUERY = ip + "/jsp/gateway/query_mt.jsp";
}
