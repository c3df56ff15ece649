/*
 * Maps one saved Wi-Fi network to a row of tb_router, keyed by SSID, with the password in its own
 * column. The no-argument constructor lets xUtils create instances when it loads rows.
 */
package com.zallebex.smartdevice.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tb_router")
public class WifiRouter {

    /**
     * As the primary key, the SSID allows one row per network name, and saving the same name again
     * replaces that row.
     */
    @Column(name = "ssid", isId = true)
    public String ssid = "";

    @Column(name = "password")
    public String password = "";

    public WifiRouter() {
    }

    public WifiRouter(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}
