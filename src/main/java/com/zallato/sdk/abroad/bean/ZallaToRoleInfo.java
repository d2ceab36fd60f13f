package com.zallato.sdk.abroad.bean;

import android.text.TextUtils;

/**
 * The game role uploadPlayInfo reports: name, level, server and money.
 */
public class ZallaToRoleInfo {

    private String roleName;
    private long roleLevel;
    private String roleServer;
    private long roleMoney;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(long roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleServer() {
        return roleServer;
    }

    public void setRoleServer(String roleServer) {
        this.roleServer = roleServer;
    }

    public long getRoleMoney() {
        return roleMoney;
    }

    public void setRoleMoney(long roleMoney) {
        this.roleMoney = roleMoney;
    }

    /**
     * True when the name or the server is missing; level and money always have a value.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleServer);
    }
}
